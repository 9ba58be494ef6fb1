/*
 * Reports a contact id to the server and reads the XML reply. doWork builds the URL from contactId
 * and queues it with a ContactIdReportCallback. That callback sends a non-empty body to
 * parseResponse, which returns true only when a status child holds "0". A non-zero status records
 * error -5.
 */
package com.braranor.read;

import android.content.Context;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;

public final class OnlineReportContactTask extends NetworkTask
{
  private static final Logger2 log = LoggerFactory2.getLogger();
  private String contactId = null;

  public OnlineReportContactTask(Context paramContext, RequestInfo paramTaskResultSender2, String paramString)
  {
    super(paramContext, paramTaskResultSender2);
    this.contactId = paramString;
  }

  @Override
  public final void doWork()
  {
    AbstractHttpHandler2 handler = new ContactIdReportCallback(this);
    String str = UrlBuilder.getServerBaseUrl(this.context) + UrlBuilder.getReportContactIdUrl(this.contactId);
    handler.setAutoFollow(false);
    this.taskListener.doRequest("", str, null, null, handler, false, getTag());
  }

  protected final boolean parseResponse(InputStream paramInputStream, String paramString)
  {
    try
    {
      KXmlParser localKXmlParser = new KXmlParser();
      localKXmlParser.setInput(paramInputStream, null);
      // Positions the parser on the root start tag; the loop then reads the root's children.
      localKXmlParser.nextTag();
      while (true)
      {
        // 2 is XmlPullParser.START_TAG; reaching any other tag, such as the root's closing tag,
        // breaks out and the method returns false.
        int i = 2;
        int j = localKXmlParser.nextTag();
        if (i != j)
          break;
        String str1 = localKXmlParser.getName();
        if ((str1 == null) || (str1.length() <= 0))
          continue;
        String str2 = str1.toLowerCase();
        // For example, <status>0</status> returns true at once, and <status>7</status> sets error
        // -5 with "(7)" appended; children after status are never read.
        String str3 = localKXmlParser.nextText();
        log.debug(str2 + ":" + str3);
        if ("status".equals(str2))
        {
          if (!"0".equals(str3))
          {
            setError(-5, this.context.getResources().getString(R.string.error_server_return_error) + "(" + str3 + ")");
            return false;
          }
          log.debug("server return ok");
          return true;
        }
        if (!"msg".equals(str2))
          log.fatal("[ReportContactIdTask] Unsupported value: " + str2 + "=" + str3);
      }
    }
    catch (Exception localException)
    {
      // Errors are logged and yield false with no setError call, so the task's error state is left
      // as it was.
      log.fatal("[ReportContactIdTask]" + localException.getMessage());
    }
    return false;
  }

  @Override
  protected final void release()
  {
    if (!isFinished())
      super.release();
  }
}
