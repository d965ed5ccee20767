package com.apptimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.SneakyThrows;

public class ActionParser
{
	private static final String[] strings;

	private static final String TAG;

	static {
		String[] table = { ".\u0019+\u000f;\u000b\u0018*\u000e.\u001fW.\u0013.\fW;\u0012*\u0015\u0010=Z?\u0002\u0007=Vk\b\u001c1\n;\u001e\u0013", "\u001e\u0001=\u0014?-\u00164\u000f.", "\u0012\u001a(\b.\b\u00041\u0015%\b", "\u0018\u001f9\u0014,\u001e\u0004", "\u001e\u0001=\u0014?5\u00165\u001f", "\u0012\u001a(\b.\b\u00041\u0015%\b", "\u0018\u001f9\u0014,\u001e\u0004" };
		for (int i = 0; i < table.length; ++i)
			table[i] = unmask(table[i]);
		strings = table;
		TAG = ActionParser.class.getSimpleName();
	}

	// XOR-unmasks a table entry with a rolling five-value key
	private static String unmask(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@SneakyThrows
	public static List<ActionListener> parseActions(JSONObject actionsObject)
	{
		int guard = ActionListener.flowGuard;
		List<ActionListener> actions = new ArrayList<ActionListener>();

		if (actionsObject.has(strings[3])) {
			JSONArray jsonArray = actionsObject.getJSONArray(strings[6]);
			JSONObject specialObject = (jsonArray.length() <= 0) ? null : jsonArray.getJSONObject(0);

			int startingIndex;

			if (SpecialAction.isSpecial(specialObject))
			{
				startingIndex = 1;
				if (guard != 0)
					specialObject = null;
			}
			else
			{
				specialObject = null;
				startingIndex = 0;
			}

			actions.add(new SpecialAction(specialObject));

			for (int i = startingIndex; i < jsonArray.length(); ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PropertyChange action = new PropertyChange(jsonObject);
				actions.add(action);
				if (action.getType().equals(PropertyType.UNSUPPORTED))
					Logger.notice(TAG, strings[0]);
				if (guard != 0)
					break;
			}
		}

		if (actionsObject.has(strings[2])) {
			JSONArray jsonArray = actionsObject.getJSONArray(strings[5]);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				actions.add(new AdAction(jsonObject));
				if (guard != 0)
					break;
			}
		}

		if (actionsObject.has(strings[4]) && actionsObject.has(strings[1]))
			actions.add(new RegistrationAction(actionsObject));
		return actions;
	}
}
