// Stand-in for PLDroid Player's AVOptions (not served by any registry): keeps the options set.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> integers = new HashMap<String, Integer>();

    public void setInteger(String name, int value) {
        integers.put(name, value);
    }
}
