// Stand-in for the mini-app container's JSAPI permission type (no registry serves the container).
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
}
