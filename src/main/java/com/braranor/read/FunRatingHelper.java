package com.braranor.read;

import com.braranor.fun.activity.FunRatingActivity;

public class FunRatingHelper {

	public FunRatingActivity activity;

	FunRatingHelper() {
		
	}
	
	public FunRatingHelper(FunRatingActivity a) {
		this.activity = a;
	}
	
    // 验证 pos 及 pos + 6 是否在 rids 数组里
    public static boolean isRangeValid(int rids[], int pos)
    {
        // Example: with 10 elements, pos 0 to 4 pass, while pos 5 needs index 11 and fails.
        return  pos >= 0 && (pos + 6) <= rids.length;  // pos >= 0  pos + 6 <= rids 数组长度
    }

	// 赞功能
	public void submitRating(String funId, String catalogId, int status) {
		// Passes the vote on with the third argument fixed at 0.
		this.activity.helper.submitResponseRating(funId, status, 0, catalogId);
	}
}
