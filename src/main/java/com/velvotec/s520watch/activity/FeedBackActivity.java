/*
 * Validates the feedback form on submit. Empty content shows a toast and keeps the screen open;
 * otherwise the entry is logged and the screen closes.
 */
package com.velvotec.s520watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvotec.s520watch.R;

/**
 * 意见反馈: 服务器没有反馈接口, 反馈内容与联系方式只写入应用日志.
 */
public class FeedBackActivity extends BaseActivity {
	private EditText contentInput;
	private EditText contactInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		contentInput = (EditText) findViewById(R.id.feedback_content_edit);
		contactInput = (EditText) findViewById(R.id.feedback_contact_edit);
		findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	void submit() {
		String content = contentInput.getText().toString().trim();
		// Whitespace-only content counts as empty because it was trimmed.
		if (content.length() == 0) {
			showToast(false, R.string.feedback_isnull);
			return;
		}
		// Logged as the content followed by the trimmed contact in brackets, for example "Map is
		// slow []" when no contact was entered.
		logger.info("feedback", content + " [" + contactInput.getText().toString().trim() + "]");
		finish();
	}
}
