package com.garrero.cys.cysapp.model.net;

import org.json.JSONObject;

/**
 * A ResultCallback for a response read as a plain JSONObject.
 */
public class JsonCallback extends ResultCallback<JSONObject> {
}
