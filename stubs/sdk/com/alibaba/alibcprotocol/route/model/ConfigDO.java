// Stand-in for the trade protocol SDK's config model (no registry serves it): its "misc" section.
package com.alibaba.alibcprotocol.route.model;

public class ConfigDO {
    public MiscDO misc;

    public MiscDO getMisc() {
        return misc;
    }
}
