package com.obvizo.v2.data;

import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks and result holder of the data layer. Every listener is called on the main thread.
 */
public interface IDataManager {

	/**
	 * Receives a page of a section's items.
	 */
	public interface ItemsListener {
		void itemsRetrieved(ItemsContainer container);

		/**
		 * Called when the request failed or the server refused it; DataManager.isAppDeactivate()
		 * tells whether the server said the app is deactivated.
		 */
		void itemsNotRetrieved();
	}

	/**
	 * Receives one item asked for by its url.
	 */
	public interface OneItemListener {
		void itemRetrieved(GBItem item);

		/**
		 * Gets the url that was asked for, so one listener can tell which of its requests failed.
		 */
		void itemNotRetrieved(String url);
	}

	/**
	 * Receives the local file url of an image once it is cached.
	 */
	public interface ImageListener {
		void imageRetrieved(String photoId, String absoluteUrl);
	}

	/**
	 * One page of items: the items parsed by type, the url of the next page (null on the last
	 * page) and the page or account information that came with them (null when there is none).
	 */
	public static class ItemsContainer {
		/**
		 * Starts as an empty list rather than null, so a page with no items can be iterated
		 * without a check.
		 */
		public List<GBItem> items = new ArrayList<GBItem>();
		public String nextPage;
		public GBItem infos;
	}
}
