/*
 * Validates and submits a rating on click. The comment is checked for emptiness, stripped of
 * whitespace, URL-encoded as UTF-8 and stored back into the activity; the edit box then gives way
 * to a progress bar while the recommend flag and network state are checked, and only if both pass
 * does postRating get the star count. Each exit after that switch restores the edit box, hides the
 * progress bar and re-enables submit before its toast.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

import com.braranor.fun.activity.MyRatingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RatingSubmitClickListener2 implements View.OnClickListener {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public RatingSubmitClickListener2(MyRatingActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		// 提交按钮事件
		final String input = MyRatingActivity.getEditText(activity).getText().toString();
		if (null == input || "".equals(input)) {
			/* 用户未输入评语 */
			Toast.makeText(MyRatingActivity.getContext(activity), 
					R.string.rating_err_input_comment,
					Toast.LENGTH_LONG).show();
			return;
		}

		/* 去掉空格 */
		final Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
		final Matcher matcher = pattern.matcher(input);
		MyRatingActivity.setComment(activity, matcher.replaceAll(""));
		if (null == MyRatingActivity.getComment(activity) || "".equals(MyRatingActivity.getComment(activity))) {
			/* 用户输入必须包括文字，不单纯是空格 */
			Toast.makeText(MyRatingActivity.getContext(activity), 
					R.string.rating_err_input_comment,
					Toast.LENGTH_LONG).show();
			return;
		}

		/* 编码评语的中文字符 */
		try {
			// Encoding turns characters outside the URL-safe set into %XX bytes, so the stored
			// comment can go into a request URL; on failure it is set to null and caught by the
			// check below.
			MyRatingActivity.setComment(activity, URLEncoder.encode(MyRatingActivity.getComment(activity), "UTF-8"));
		} catch (final UnsupportedEncodingException e) {
			MyRatingActivity.getLogger().error(e.toString());
			MyRatingActivity.setComment(activity, null);
		}

		if (null == MyRatingActivity.getComment(activity) || "".equals(MyRatingActivity.getComment(activity))) {
			/* 编码失败 */
			Toast.makeText(MyRatingActivity.getContext(activity), 
					R.string.rating_err_input_comment,
					Toast.LENGTH_LONG).show();
			return;
		}

		/* 提交开始，隐藏编辑区，显示进度条 */
		MyRatingActivity.getEditText(activity).setVisibility(View.GONE);
		MyRatingActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
		MyRatingActivity.getSubmitButton(activity).setEnabled(false);

		// getRating returns a float and the cast drops the fraction, so 3.5 stars becomes 3; with
		// recommend on, any value below 4 is refused.
		final int rating = (int) MyRatingActivity.getRatingBar(activity).getRating();
		/* 判断是否推荐，如果推荐评分却比较低，给出提示信息 */
		if (MyRatingActivity.getRecommended(activity) && (rating < 4)) {
			MyRatingActivity.getEditText(activity).setVisibility(View.VISIBLE);
			MyRatingActivity.getProgressBar(activity).setVisibility(View.GONE);
			MyRatingActivity.getSubmitButton(activity).setEnabled(true);
			Toast.makeText(MyRatingActivity.getContext(activity), 
					R.string.err_rating_miss_match,
					Toast.LENGTH_LONG).show();
			return;
		}

		/* 查询终端连接状态 */
		if (!MyRatingActivity.isNetworkAvailable(MyRatingActivity.getContext(activity))) {
			MyRatingActivity.getEditText(activity).setVisibility(View.VISIBLE);
			MyRatingActivity.getProgressBar(activity).setVisibility(View.GONE);
			MyRatingActivity.getSubmitButton(activity).setEnabled(true);
			/* 没有连接到有效网络，报错 */
			Toast.makeText(MyRatingActivity.getContext(activity), 
					R.string.rating_err_link,
					Toast.LENGTH_LONG).show();
			return;
		}

		MyRatingActivity.postRating(activity, rating);
	}

	private MyRatingActivity activity;
}
