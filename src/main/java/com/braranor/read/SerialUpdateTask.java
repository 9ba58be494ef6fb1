/*
 * Background job that reads the file named by getSerialUpdateListFileName from the block cache at
 * the olp path, parses it and posts message 0 to the activity's handler; each failure is only
 * logged.
 */
package com.braranor.read;

import com.braranor.read.activity.MainActivity;

public final class SerialUpdateTask implements Runnable
{
	final MainActivity activity;

	public SerialUpdateTask( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		MainActivity.log.info( "processSerialUpdate" );
		try
		{
			final String fn = UrlBuilder.getSerialUpdateListFileName();
			final String olpPath = UrlBuilder.getOlpPath();
			// 100 days ago
			final long tmt = System.currentTimeMillis() - 1000L * 3600 * 24
					* 100;
			final BlockCache fileCache = new BlockCache();
			if (fileCache.open( olpPath, true, tmt ) == false )
				MainActivity.log.error( "error to open " + olpPath );
			else
			{
				byte[] data = fileCache.get3( fn );
				if (data == null )
					MainActivity.log.error( "no data for file: " + fn );
				else
				{
					BookSerialUpdateTask.parse( data,
							null,
							activity.mContext );
					activity.mHander.sendEmptyMessage( 0 );
				}
			}
		}
		catch ( final Exception e )
		{
			MainActivity.log.error( "get exeception to parse file" );
			e.printStackTrace();
		}
	}
}
