// Stand-in for the mini-app kit's page handle (no registry serves the container); the router proxy receives it
// and passes it on.
package com.alibaba.triver.kit.api;

public interface Page {
}
