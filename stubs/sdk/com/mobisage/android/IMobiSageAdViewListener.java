// Stand-in for the MobiSage SDK's ad listener: the callbacks the project implements.
package com.mobisage.android;

public interface IMobiSageAdViewListener {

	void onMobiSageAdViewClick(Object ad);

	void onMobiSageAdViewClose(Object ad);

	void onMobiSageAdViewError(Object ad);

	void onMobiSageAdViewHide(Object ad);

	void onMobiSageAdViewShow(Object ad);
}
