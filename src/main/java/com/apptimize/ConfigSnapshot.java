package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigSnapshot {
	
	private final ValueStore source;

	private final Map<String, Object> params;

    private final Map<String, Object> extras;
	
    private final Map<String, Boolean> flags;
	
    private final List<Map<String, Object>> lists;
    
    private final Map<String, Set<String>> groups;
    
    private final ConfigData context;
    
    private final int version;

    private static final String TO_STRING_FORMAT = decode("*&\u0010&Lz'\b0\u001e*&GuSn'\n8P2p\u0018y\u0003j-\u001f'B|hN&\u000f/3\u00074D|hN&\u000f/9\u0002&W|hN&\u000f/#\u000e'Pf:\u0005h\u0006|(");

	public ConfigSnapshot(ValueStore source, Map<String, Object> params, Map<String, Object> extras, Map<String, Boolean> flags, List<Map<String, Object>> lists, Map<String, Set<String>> groups, ConfigData context, int version) {
		this.source = source;
		this.params = Collections.unmodifiableMap(new HashMap<String, Object>(params));
		this.extras = Collections.unmodifiableMap(new HashMap<String, Object>(extras));
		this.flags = Collections.unmodifiableMap(new HashMap<String, Boolean>(flags));
		List<Map<String, Object>> des = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p: lists) {
            des.add(new HashMap<String, Object>(p));
        }
		this.lists = Collections.unmodifiableList(des);
		this.groups = Collections.unmodifiableMap(new HashMap<String, Set<String>>(groups));

		this.version = version;
		this.context = context;
	}

    public ConfigSnapshot withFlags(Map<String, Boolean> flags) {
        return new ConfigSnapshot(source, params, extras, flags, lists, groups, context, version);
    }

    public ConfigSnapshot withGroups(Map<String, Set<String>> groups) {
        return new ConfigSnapshot(source, params, extras, flags, lists, groups, context, version);
    }

    public ConfigSnapshot withVersion(int version) {
        return new ConfigSnapshot(source, params, extras, flags, lists, groups, context, version);
    }
	
	public ValueStore getSource() {
		return source;
	}

	public Map<String, Object> getParams() {
		return params;
	}

    public Map<String, Object> getExtras() {
        return extras;
    }
	
	public Map<String, Boolean> getFlags() {
		return flags;
	}
	
	public Map<String, Set<String>> getGroups() {
		return groups;
	}
	
	public ConfigData getContext() {
		return context;
	}
	
	public List<Map<String, Object>> getLists() {
		return lists;
	}
	
	public int getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConfigSnapshot)) {
			return false;
		}
		
		ConfigSnapshot that = (ConfigSnapshot) obj;
		return (source.equals(that.getSource()))
		        && (MapUtil.areEqual(params, that.getParams()))
                && (MapUtil.areEqual(extras, that.getExtras()))
				&& (flags.equals(that.getFlags()))
				&& (lists.equals(that.getLists()))
				&& (groups.equals(that.getGroups()))
				&& (context.equals(that.getContext()))
				&& (version == that.getVersion())
		       ;
	}

    @Override
    public String toString() {
        return String.format(TO_STRING_FORMAT, super.toString(), source, params, extras, flags, lists, version);
    }

    // Stored strings are XOR-masked with a repeating five-value pattern.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
