package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.IDataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.utils.GBLog;

import java.util.ArrayList;

/**
 * The comments of an item: the list read from its comments url, and a field to post a new one
 * to its comments post url, shown in the list once the server keeps it.
 */
public class CommentListActivity extends Activity {

	private static final String TAG = "CommentListActivity";

	private static final String SECTION_INDEX = "sectionIndex";
	private static final String COMMENTS_URL = "commentsUrl";
	private static final String COMMENTS_POST_URL = "commentsPostUrl";
	private static final String ITEM_ID = "itemId";
	private static final String TITLE = "title";
	private static final String SECTION_ID = "sectionId";

	private int mSectionIndex;
	private String mCommentsPostUrl;
	private String mItemId;
	private String mSectionId;

	private ArrayAdapter<GBItem> mAdapter;
	private EditText mCommentText;

	/**
	 * Puts the extras that onCreate reads; other ways of starting this screen must set the same
	 * keys.
	 */
	public static void startActivity(Activity from, int sectionIndex, String commentsUrl, String commentsPostUrl,
			String itemId, String title, String sectionId) {
		Intent intent = new Intent(from, CommentListActivity.class);
		intent.putExtra(SECTION_INDEX, sectionIndex);
		intent.putExtra(COMMENTS_URL, commentsUrl);
		intent.putExtra(COMMENTS_POST_URL, commentsPostUrl);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(TITLE, title);
		intent.putExtra(SECTION_ID, sectionId);
		from.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_activity);

		Bundle extras = getIntent().getExtras();
		// getExtras() is null without extras, so this screen must be started with them.
		mSectionIndex = extras.getInt(SECTION_INDEX);
		mCommentsPostUrl = extras.getString(COMMENTS_POST_URL);
		mItemId = extras.getString(ITEM_ID);
		mSectionId = extras.getString(SECTION_ID);
		((TextView) findViewById(R.id.comments_title)).setText(extras.getString(TITLE));

		// Each row: the comment's text, then its author and how long ago it was posted
		mAdapter = new ArrayAdapter<GBItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
				new ArrayList<GBItem>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				GBItem comment = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(comment.getContent());
				// Without an author, the second line is only the ago string.
				String author = comment.getAuthor() != null ? comment.getAuthor() + ", " : "";
				((TextView) row.findViewById(android.R.id.text2)).setText(author + comment.getAgoString());
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.comments_list);
		TextView empty = (TextView) findViewById(R.id.comments_empty);
		empty.setText(Languages.getNoCommentYet());
		// The empty text shows while comments load and stays when they cannot be read.
		list.setEmptyView(empty);
		list.setAdapter(mAdapter);

		mCommentText = (EditText) findViewById(R.id.comment_text);
		TextView send = (TextView) findViewById(R.id.comment_send);
		send.setText(Languages.getSend());
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});

		DataManager.instance().getItems(new IDataManager.ItemsListener() {
			@Override
			public void itemsRetrieved(IDataManager.ItemsContainer container) {
				// addAll appends, so comments follow anything already listed.
				mAdapter.addAll(container.items);
			}

			@Override
			public void itemsNotRetrieved() {
				GBLog.w(TAG, "No comments for item " + mItemId);
			}
		}, extras.getString(COMMENTS_URL), mSectionIndex, -1, false, false, false);
	}

	/**
	 * Posts the text of the field, unless it is empty; the comment is listed once the server
	 * keeps it.
	 */
	private void sendComment() {
		String text = mCommentText.getText().toString().trim();
		// Text that is empty or only whitespace is never posted.
		if (text.length() == 0) {
			return;
		}
		DataManager.instance().postComment(new IDataManager.ItemsListener() {
			@Override
			public void itemsRetrieved(IDataManager.ItemsContainer container) {
				// Lists the items the server returns, not the typed text. The field is cleared
				// only on success.
				mAdapter.addAll(container.items);
				mCommentText.setText("");
			}

			@Override
			public void itemsNotRetrieved() {
				// The typed text stays in the field, so it can be sent again.
				Toast.makeText(CommentListActivity.this, Languages.getCommentNotSent(), Toast.LENGTH_SHORT).show();
			}
		}, mCommentsPostUrl, mSectionId, mItemId, text);
	}
}
