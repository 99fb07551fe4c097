package com.cs.scout.socialnetworking.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.scout.utilities.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;

// Here creating a separate generalized class to call Android Preferences along the application easily
public class SharedPrefrences {

	// This method writes our preferences which are in int format
	public void writeIntPreferences(Context context, String moduleName, String key, int value) {
		
		// moduleName selects the preferences file. Every method given the same name reads and
		// writes the same private store.
		SharedPreferences pref =
		        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit().putInt(key, value);
		// commit() writes to storage synchronously on the calling thread before it returns.
		editor.commit();
	}
	
	// This method reads our preferences which are in int format
	public int readIntPreferences(Context context, String moduleName, String key, int value) {

		SharedPreferences pref =
		        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
		// The passed value is only the default returned when the key is absent. A key stored under
		// another type makes getInt throw ClassCastException.
		return pref.getInt(key, value);
	}
	
	// This method writes our preferences which are in Boolean format
	public void writeBooleanPreferences(Context context, String moduleName, String key, Boolean value) {
		
		SharedPreferences pref =
		        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit().putBoolean(key, value);
		editor.commit();
	}
		
	
	// This method removes the given key from our preferences
	public void removePreferences(Context context, String moduleName, String key) {
			
			SharedPreferences pref =
			        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit().remove(key);
			editor.commit();
	}
	
	// This method reads our preferences which are in Boolean format
	
		public Boolean readBooleanPreferences(Context context, String moduleName, String key, Boolean value) {

			SharedPreferences pref =
			        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
			return pref.getBoolean(key, value);

		}
			
	
	// This method writes our preferences which are in string format
	public void writeStringPreferences(Context context, String moduleName, String key, String value) {
		
		SharedPreferences pref =
		        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit().putString(key, value);
		editor.commit();
	}
	
	// This method reads our preferences which are in string format
	public String readStringPreferences(Context context, String moduleName, String key, String value) {

		SharedPreferences pref =
		        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
		return pref.getString(key, value);

	}
	
	// This method returns the number of stored entries
	public int countEntries(Context context, String moduleName){
		SharedPreferences pref =
				context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
		return pref.getAll().size();
	}
	
	// This method deletes our selected keys
	public void delete(Context context, String moduleName, String key){
		
		SharedPreferences pref =
		        context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
		// This has the same effect as removePreferences.
		SharedPreferences.Editor editor = pref.edit().remove(key);
		editor.commit();
	}
	
	// This method writes a list to our preferences in serialized form
	public void writeObjectPreferences(Context context, String moduleName, String key, ArrayList value) throws IOException {

		// The list is stored as an ordinary string preference, so reading the same key with
		// readStringPreferences returns the encoded text rather than a list.
		String byteInfo=ObjectSerializer.serialize(value);
		writeStringPreferences(context, moduleName, key, byteInfo);
		
	}

	// This method reads a serialized list from our preferences
	public ArrayList readObjectPreferences(Context context, String moduleName, String key, String value) throws IOException {

		// The default is a serialized empty list, so a missing key decodes to an empty list
		// instead of failing to deserialize.
		String byteInfo=ObjectSerializer.serialize(new ArrayList<Object>()); // serialized empty list used as the default

		String infoArrayList=new SharedPrefrences().readStringPreferences(context, moduleName, key, byteInfo);

		// The stored string must have been written by writeObjectPreferences, since the result is
		// cast to ArrayList.
		return (ArrayList)ObjectSerializer.deserialize(infoArrayList);
	}
}
