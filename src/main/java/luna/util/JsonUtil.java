/*
 * Serializes a Collection to a JSON array string or a Map to a JSON object string with json-lib;
 * any other input, including null, returns null.
 */
package luna.util;

import java.util.Collection;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonUtil {
	private JsonUtil() {
		// rien
	}

	public static <T> String toJson(T data) {
		boolean isMap = data instanceof Map;
		boolean isCollection = data instanceof Collection;
		if (isMap || isCollection) {
			// Collection is checked first, so an object that is both becomes an array.
			if (isCollection) {
				JSONArray jsonArray = JSONArray.fromObject(data);
				return jsonArray.toString();
			} else if (isMap) {
				JSONObject jsonObject = JSONObject.fromObject(data);
				return jsonObject.toString();
			}

		}
		return null;
	}

}
