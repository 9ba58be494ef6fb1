/*
 * Handles messages posted to the main activity's handler, keyed by msg.what: refreshing the shelf
 * list with a download count toast, showing status toasts, starting or installing an APK update,
 * and switching to frame view 0. Codes with no case are ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.MainActivity;

public final class MainMessageHandler2 extends Handler
{
	final MainActivity activity;

	public MainMessageHandler2( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage( final Message msg )
	{
		switch ( msg.what )
		{
			case 0:
			{
				// update listview here
				activity.title.setText( R.string.txt_book_shelf );
				activity.viewSelector.refreshListView( null );
				// notify download status
				final int completedBooks = BookItemMng.getInstance(
						activity.mContext ).countCompletedBooks();
				if (completedBooks == 0 )
					Toast.makeText( activity.mContext,
							R.string.txt_waiting_for_download,
							Toast.LENGTH_LONG ).show();
				else
				{
					final String sc = activity
							.getString( R.string.txt_waiting_for_download2 )
							+ completedBooks
							+ activity.getString( R.string.txt_waiting_for_download3 );
					Toast.makeText( activity.mContext, sc, Toast.LENGTH_LONG )
							.show();
				}
				break;
			}
			case 17:
			{
				// already register
				Toast.makeText( activity.mContext,
						R.string.alert_already_register,
						Toast.LENGTH_LONG ).show();
				break;
			}
			case 1:
			{
				Toast.makeText( activity.mContext,
						R.string.txt_already_exsit,
						Toast.LENGTH_LONG ).show();
				break;
			}
			case 23:
			{
				// msg.obj must be a String; whatever is at its APK path is deleted before the new
				// download starts.
				final String dlUrl = ( String ) msg.obj;
				BookDataStore.deleteDirectory( UrlBuilder.getApkPathByName( dlUrl ) );
				activity.downloadNewVersionApk( dlUrl );
				break;
			}
			case 24:
			{
				Toast.makeText( activity.mContext,
						R.string.txt_no_newer_version,
						Toast.LENGTH_LONG ).show();
				break;
			}
			case 29:
			{
				activity.installNewVersionApk( true );
				break;
			}
			case 10001:
			{
				activity.switchFrameView( 0 );
				break;
			}
			case 36:
			{
				Toast.makeText( activity,
						R.string.txt_no_network,
						Toast.LENGTH_LONG ).show();
				break;
			}
		}
	}
}
