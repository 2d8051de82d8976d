// Stand-in for the trade protocol SDK's URL check (no registry serves it): regular.check tells whether a URL
// matches any of the given regular expressions.
package com.alibaba.alibcprotocol.base;

import java.util.regex.Pattern;

public final class AlibcURLCheck {
    public static final AlibcURLCheck regular = new AlibcURLCheck();

    private AlibcURLCheck() {
    }

    public boolean check(String[] patterns, String url) {
        if (patterns == null || url == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }
}
