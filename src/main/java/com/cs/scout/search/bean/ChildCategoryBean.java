package com.cs.scout.search.bean;

import java.io.Serializable;

/**
 * Element type of CategoryBean's child category list. Serializable because CategoryBean travels
 * as an Intent extra with that list.
 */
public class ChildCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
