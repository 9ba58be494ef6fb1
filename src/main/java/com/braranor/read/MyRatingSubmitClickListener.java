/*
 * Validates and submits MyRatingActivity's rating form. All whitespace is stripped from the text,
 * which is then URL-encoded as UTF-8 and kept in formatRatingContent. The form then shows its
 * progress state. A recommended score below 4, or no network, restores the form with a toast;
 * otherwise postRating gets the whole-star score.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

import com.braranor.read.activity.MyRatingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MyRatingSubmitClickListener implements View.OnClickListener {
    final MyRatingActivity activity;

    public MyRatingSubmitClickListener(MyRatingActivity MyRatingActivity) {
        activity = MyRatingActivity;
    }

    /**
     * 1)去除空白字符 2)编码 3)推荐且评分小于4分时给出提示 4)检查网络后提交评分
     */
    public void onClick(View view) {
        String content = activity.tvRatingContent.getText()
                .toString();
        // Text made only of spaces passes this check and is caught after stripping.
        if (content == null || "".equals(content)) {
            Toast.makeText(activity.context, R.string.rate_suggest_empty_hint, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // With the \s* branch, every whitespace character anywhere is removed, not only at the
        // ends; for example "good book\n" becomes "goodbook".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(content);
        activity.formatRatingContent = m.replaceAll("");
        if (activity.formatRatingContent == null
            || "".equals(activity.formatRatingContent)) {
            Toast.makeText(activity.context
                    , R.string.rate_suggest_empty_hint
                    , Toast.LENGTH_LONG)
                    .show();
            return;
        }

        try {
            // Encoding follows stripping, so the empty check above sees the raw text. If encoding
            // fails, the content is nulled and the check below stops the submit.
            activity.formatRatingContent = URLEncoder.encode(
                    activity.formatRatingContent,
                    "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            MyRatingActivity.log.error(e1.toString());
            activity.formatRatingContent = null;
        }

        if (activity.formatRatingContent == null
            || "".equals(activity.formatRatingContent)) {
            Toast.makeText(activity.context
                    , R.string.rate_suggest_empty_hint
                    , Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The form is locked before the score and network checks, so each early exit below must
        // show the text, hide the progress and re-enable the button.
        activity.tvRatingContent.setVisibility(View.GONE);
        activity.progressBarText.setVisibility(View.VISIBLE);
        activity.btnPost.setEnabled(false);

        // 获取评分
        float frate = activity.rsValue.getRating();
        // The cast truncates; 3.5 stars becomes 3, which fails the recommended minimum of 4.
        int irate = (int) frate;
        // 若推荐，则至少为4分
        if (activity.isRec && irate < 4) {
            activity.tvRatingContent.setVisibility(View.VISIBLE);
            activity.progressBarText.setVisibility(View.GONE);
            activity.btnPost.setEnabled(true);
            Toast.makeText(activity.context
                    , R.string.rate_rec_score_less_than_4_hint
                    , Toast.LENGTH_LONG).show();
            return;
        }
        // 检查是否有网络
        if (MyRatingActivity.hasNetWork(activity.context)) {
            activity.postRating(irate);
        } else {
            activity.tvRatingContent.setVisibility(View.VISIBLE);
            activity.progressBarText.setVisibility(View.GONE);
            activity.btnPost.setEnabled(true);
            Toast.makeText(activity.context
                    , R.string.rate_suggest_connect_internet
                    , Toast.LENGTH_LONG)
                    .show();
        }

        return;
    }
}
