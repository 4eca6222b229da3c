/*
 * Shows a list of remote images that grows page by page. onCreate turns on load-more for the list
 * view, registers one TestAdapter as both its adapter and its load-more listener, then calls
 * loadMore() to start loading. Each load asks the network client for the next page, starting at
 * the current item count. The response handler parses the entries into Question objects, appends
 * them, then refreshes the list and resets its footer. Rows reuse views through a holder and pass
 * each picture URL to an image view wired to its own progress bar.
 */
package com.norbeza.zhoumo.testcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.URLImageViewWithProgressbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestURLImageActivity extends Activity {
	RefreshAndLoadMoreListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_urlimage);
		
		listView = (RefreshAndLoadMoreListView) findViewById(R.id.listView);
		listView.setLoadMore(true);
		
		TestAdapter adapter = new TestAdapter();
		listView.setAdapter(adapter);
		// The adapter is the listener, so every load-more request is sized from the adapter's own
		// question list.
		listView.setOnLoadMoreListener(adapter);
		listView.loadMore();
	}

	class Question {
		private String picUrl;
		private long id;
		private String description;
	}
	
	class TestAdapter extends BaseAdapter implements ZWResponseHandler, RefreshAndLoadMoreListView.OnLoadMoreListener {
		ArrayList<Question> questions = new ArrayList<TestURLImageActivity.Question>();
		
		/**
		 * Builds a "question.list" request with offset and pagesize and runs it on a
		 * ZWClientAsyncTask. The handler is this adapter, so the result comes back through
		 * onResponse.
		 */
		public ZWClientAsyncTask loadQuestions(int offset, int limit) {
			ZWRequest request = new ZWRequest("question.list", true);
			request.addParam("top_session", "YOUR_TOP_SESSION");
			request.addParam("order", "new");
			request.addIntParam("offset", offset);
			request.addIntParam("pagesize", limit);
			ZWClientAsyncTask task = new ZWClientAsyncTask(this);
			task.execute(new ZWRequest[]{request});
			return task;
		}
		
		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		
		@Override
		public void onLoadMore() {
			// The offset is the number of items already loaded. For example, after two pages of 50
			// the offset is 100, which asks for the third page.
			loadQuestions(questions.size(), 50);
		}

		@Override
		public void onResponse(ZWRequest request, ZWResponse response) {
			if (! response.isError()) {
				try {
				// Items are collected in a local list and appended only after the whole array
				// parses, so an exception part-way through adds nothing from that page.
				ArrayList<Question> list = new ArrayList<TestURLImageActivity.Question>();
				JSONArray array = (JSONArray) response.json.opt("list");
				// A missing or empty "list" is treated as an empty page, so the list view is still
				// notified and told that loading has finished.
				if (array == null || array.length() ==0) {
					array = new JSONArray();
				}
				
				for(int i=0; i<array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					Question q = new Question();
					// optLong yields 0 when "id" is absent, and optString yields an empty string
					// when "pic" is absent.
					q.id = object.optLong("id");
					q.picUrl = object.optString("pic");
					list.add(q);
				}
				questions.addAll(list);
				
				} catch (Exception e) {
				}
			}
			// These run even when the response is an error or parsing failed, so the footer is
			// always reset after a load attempt.
			notifyDataSetChanged();
			listView.resetFootView();
		}

		class ViewHolder {
			URLImageViewWithProgressbar image;
			ProgressBar progressBar;
		}
		
		 
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (null == convertView) {
				convertView = View.inflate(TestURLImageActivity.this,
						R.layout.list_item_test_urlimage, null);
				holder = new ViewHolder();
				holder.image = (URLImageViewWithProgressbar) convertView
						.findViewById(R.id.imageView);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				// The bar is switched to determinate mode before it is handed to the image view.
				holder.progressBar.setIndeterminate(false);
				holder.image.setProgressBar(holder.progressBar);
				convertView.setTag(holder);
			} else {
				// A recycled row already carries its holder in the tag, so no lookups are
				// repeated.
				holder = (ViewHolder) convertView.getTag();
			}

			Question q = questions.get(position);
			holder.image.loadImage(q.picUrl, 0);
			
			return convertView;
		}
	}

}
