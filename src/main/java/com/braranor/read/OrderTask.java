/*
 * Background task that fetches a top user list for an order and a type, then caches the reply. The
 * constructor fixes the order, and run sends a URL built from order and type with an
 * OrderSaveCallback. saveToFile writes the body under a name built from the same two values, so
 * request and file match.
 */
package com.braranor.read;

import android.content.Context;

public final class OrderTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private Integer order = null;
    private Integer type = 0;
    
    public OrderTask(Context context, TaskResultSender sender 
            , Integer initOrder, int innerType) {
        super(context, sender);
        // Null and 0 both mean no order was given. For example, an initOrder of 0 takes the order
        // from BookListHelper.getOrderBy(), while 5 is used as is.
        if(initOrder != null && initOrder != 0) {
            order = initOrder;
        } else {
            BookListHelper.getInstance(context);
            order = BookListHelper.getOrderBy();
        }
        type = innerType;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new OrderSaveCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context)
               + FunUrlBuilder.buildTopUserListUrl(order, type.intValue());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("m_order: " + order + ",url:" + urlStr);
        }
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, getTag());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("end of doExecute");
        }
    }
    
    protected final boolean saveToFile(byte[] body) {
        String fileName = FunUrlBuilder.getTopUserListFileName(order, type.intValue());
        log.debug("saved to file:" + fileName);
        String path = FunUrlBuilder.getOltDirectory();
        FileCache fc = new FileCache();
        // The cutoff is now minus 604,800,000 ms, that is seven days.
        long expires = System.currentTimeMillis() - 7 * 86400 * 1000;
        if (!fc.open(path, true, expires)) {
            log.errorIfEnabled("error to open " + path);
            return false;
        }
        return fc.put2(fileName, body, 0);
    }
 
	@Override  
    protected final void recycle() {
        if (!isCancelled()) {
            super.recycle();
        }
    }
}
