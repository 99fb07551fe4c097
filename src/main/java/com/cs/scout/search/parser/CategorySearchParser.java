/*
 * Parses a JSON object's categories array into CategoryBean objects, one per entry, copying the
 * id, name, iconURL, description and parentCategoryId keys, matched case-insensitively, as
 * strings.
 */
package com.cs.scout.search.parser;

import com.cs.scout.search.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySearchParser {
	public List<CategoryBean> inputParser(String inputstream)
			throws JSONException {
		List<CategoryBean> cateBeanList = new ArrayList<CategoryBean>();
		JSONObject jobj = new JSONObject(inputstream);

		// A missing categories key or malformed JSON throws JSONException to the caller rather
		// than returning a partial list.
		JSONArray app = jobj.getJSONArray("categories");
		for (int categoriesLength = 0; categoriesLength < app.length(); categoriesLength++) {
			JSONObject jsonobject = app.getJSONObject(categoriesLength);
			CategoryBean searchCateBean = new CategoryBean();
			int objLength = jsonobject.length();
			for (objLength = 0; objLength < jsonobject.length(); objLength++) {
				String tagName = jsonobject.names().getString(objLength);
				// This value is discarded; the branches below read it again, and keys matching
				// none of them are ignored.
				jsonobject.getString(tagName);

				if (tagName.equalsIgnoreCase("id")) {
					searchCateBean.setCategoryID(jsonobject.getString(tagName));
				}
				if (tagName.equalsIgnoreCase("name")) {
					searchCateBean
							.setCategoryName(jsonobject.getString(tagName));
				}
				if (tagName.equalsIgnoreCase("iconURL")) {
					searchCateBean.setIconURL(jsonobject.getString(tagName));
				}
				if (tagName.equalsIgnoreCase("description")) {
					searchCateBean.setCateDescription(jsonobject
							.getString(tagName));
				}
				if (tagName.equalsIgnoreCase("parentCategoryId")) {
					searchCateBean.setCateParentCateID(jsonobject
							.getString(tagName));
				}
			}
			// Every entry is added, even one with none of the expected keys, which leaves its
			// fields unset.
			cateBeanList.add(searchCateBean);
		}

		return cateBeanList;
	}
}
