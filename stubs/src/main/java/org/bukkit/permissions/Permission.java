/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class Permission {
    private final String name;
    private final String description;
    private final Map<String, Boolean> children;

    public Permission(String name) {
        this(name, "", new LinkedHashMap<String, Boolean>());
    }

    public Permission(String name, String description, Map<String, Boolean> children) {
        this.name = name;
        this.description = description;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Boolean> getChildren() {
        return children;
    }
}
