/*
 * Lets the user browse the device's folders and pick a .txt file to import as a book. Browsing
 * starts at the external storage root when it is mounted, else at "/". Each listing holds the
 * directory being shown at index 0, followed by its sorted children, and tapping that first entry
 * climbs to the parent. Tapping a file sends PROCESS_FILE to mHander. processFile needs selectFile
 * to be set: it checks the selection and opens a confirm dialog whose listener receives the path
 * and name. importBook runs ImportBookRunnable on a new thread, and the back key climbs one level
 * at a time until the path is "/".
 */
package com.braranor.read.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.read.AppUtils;
import com.braranor.read.BookItemMng;
import com.braranor.read.ImportBookCloseListener;
import com.braranor.read.ImportBookHandler;
import com.braranor.read.ImportBookRunnable;
import com.braranor.read.ImportConfirmListener;
import com.braranor.read.ImportDialogNoOpListener;
import com.braranor.read.FileListAdapter;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImportBookActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    /**
     * Directory being listed, which is also the entry at index 0 of filelist. Every navigation
     * step updates it together with filelist and pathFile.
     */
    public File currentFile;
    private TextView pathFile;
    private ListView list;
    private TextView emptyTip;
    private FileListAdapter fileAdapter;
    /**
     * Last tapped entry, read by processFile. It is reset to null whenever the view moves to
     * another directory, so a stale selection never points into a folder that is no longer shown.
     */
    private File selectFile;
    public Context mContext;
    /**
     * Replaced rather than edited on each navigation, and notifyDataSetChanged is called right
     * after each replacement.
     */
    public ArrayList filelist;
    private static final Logger2 log = LoggerFactory2.getLogger();

    private final String fileExtension = ".txt";
    /**
     * onKeyDown stops climbing when the current path equals this, ignoring case, and lets the back
     * key reach the default handling instead.
     */
    private String rootFilePath = "/";
    /**
     * Starting directory, which onCreate overwrites with the external storage path when that is
     * mounted.
     */
    private String initFilePath = "/";
    
    /**
     * Message codes for mHander. Of these, only PROCESS_FILE is sent in this class.
     */
    private final int PROCESS_FILE    = 1;
    private final int PROCESS_OK      = 2;
    private final int PROCESS_FAIL    = 3;
    private final int PROCESS_CUTTING = 4;

    public Handler mHander = new ImportBookHandler(this);

    /**
     * Cuts at the last ".txt", ignoring case, so "Novel.TXT" gives pos 5 and returns "Novel". pos
     * must be above 0, so a name that is exactly ".txt" is returned unchanged.
     */
    private String defaultBookName(String file){
        int pos = file.toLowerCase().lastIndexOf(fileExtension);
        if (pos > 0){
            file = file.substring(0, pos);
        }
        return file;
    }
    
    /**
     * Builds a listing for a directory: its children sorted by pathname, then the directory itself
     * inserted at index 0 as the climb-up entry. For /sdcard holding "b.txt" and "A" the result is
     * [/sdcard, /sdcard/A, /sdcard/b.txt]. When listFiles returns null, for example for an
     * unreadable folder, the list holds only the directory.
     */
    private ArrayList getFileList(File file) {
        ArrayList flist = new ArrayList();
        if (file.listFiles() != null) {
            File[] files = file.listFiles();
            for (File f : files){
                flist.add(f);
            }
        }

        Collections.sort(flist);
        flist.add(0, file);

        return flist;
    }

    /**
     * Starts ImportBookRunnable on a new thread and returns at once, so the UI thread that calls
     * it from the dialog is not blocked.
     */
    public final void importBook(String absPath, String fileName, EditText bookName) {
        ImportBookRunnable run = new ImportBookRunnable(this, absPath, fileName, bookName);
        Thread t = new Thread(run);
        t.start();
    }
    
    /**
     * Returns silently when nothing is selected or when the path or name has fewer than 2
     * characters. Otherwise it either shows a toast or opens the confirm dialog.
     */
    public final void processFile() {
        if (selectFile == null) {
            return;
        }
        
        final String absPath = selectFile.getAbsolutePath();
        final String fileName = selectFile.getName();
        if (absPath == null || absPath.length() < 2 || fileName == null || fileName.length() < 2) {
            return;
        }

        // check file format
        if (fileName.toLowerCase().endsWith(fileExtension) == false) {
            Toast.makeText(mContext, R.string.txt_only, Toast.LENGTH_SHORT).show(); 
            return;
        }

        String defaultBookName = defaultBookName(fileName);
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View v = inflater.inflate(R.layout.dlg_import_book, null);
        final EditText bookName = (EditText) v.findViewById(R.id.import_book_name);
        final TextView dlgMessage = (TextView) v.findViewById(R.id.dlg_msg);

        // A path that BookItemMng already knows as an online book hides the name field and shows
        // the download-again message. The field still holds the default name and is passed to the
        // confirm listener either way.
        final boolean isOnlineBook;
        String dlgMsg = null;
        if (BookItemMng.getInstance(mContext).hasOnlineBook(absPath) == true) {
            isOnlineBook = true;
            dlgMsg = this.getString(R.string.download_again_msg);
            bookName.setVisibility(View.GONE);
        } else  {
            isOnlineBook = false;
            dlgMsg = this.getString(R.string.saving_name_msg);
            bookName.setVisibility(View.VISIBLE);
        }
        
        dlgMessage.setText(dlgMsg);
        bookName.setText(defaultBookName);
        
        // The positive listener gets everything the import needs (the online flag, path, name and
        // name field), while the negative listener gets only the activity.
        new AlertDialog.Builder(mContext).setTitle(R.string.upload_book).setView(v)
        .setPositiveButton(R.string.yes, new ImportConfirmListener(this, isOnlineBook, absPath, fileName, bookName))
        .setNegativeButton(R.string.no, new ImportDialogNoOpListener(this)).show();        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_book);
        mContext = this;

        TextView imp_txt = (TextView) findViewById(R.id.import_title);
        imp_txt.setText(R.string.import_txt);
        
        ImageButton backBtn = (ImageButton) findViewById(R.id.title_logo);
        backBtn.setOnClickListener(new ImportBookCloseListener(this));

        /* find sd card root dir */
        if (AppUtils.isSdCardMounted()) {
            initFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        pathFile = (TextView) findViewById(R.id.txt_path);
        list = (ListView)findViewById(R.id.filelist);
        emptyTip = (TextView)findViewById(R.id.filelist_empty_tips);

        currentFile = new File(initFilePath);
        filelist = new ArrayList();

        // Builds the first listing inline the same way getFileList does: sorted children, then the
        // directory itself at index 0.
        File[] fl = currentFile.listFiles();
        if (fl != null) {
            for (File f : fl){
                filelist.add(f);
            }
        }
        
        Collections.sort(filelist);
        filelist.add(0, currentFile);
        fileAdapter = new FileListAdapter(this);
        list.setAdapter(fileAdapter);
        list.setOnItemClickListener(this);
        pathFile.setText(currentFile.getPath());
       
        /* set view status according to file list */
        if(filelist != null && filelist.size() > 0) {
            emptyTip.setVisibility(View.INVISIBLE);
        } else{           
            emptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One tap is enough to act. A new directory is entered at once, the index-0 entry climbs to
     * the parent, and every tap on a file, first or repeated, posts PROCESS_FILE.
     */
    @Override
    public void onItemClick(AdapterView parent, View convertView, int position, long id) {        
        File file = (File) parent.getItemAtPosition(position);

        /* the UMeRead folder is not browsable */
        if (file.getName().equalsIgnoreCase("UMeRead"))      
            return;      

         // A repeat tap on the selected entry lands here. A directory is navigated into. A file
         // skips this block and falls through to the second check below, which posts PROCESS_FILE
         // again.
         if (file.equals(selectFile)) {
             if (file.isDirectory()) {
                 // Tapping the header entry means going up. At "/" getParentFile is null, so the
                 // same directory is listed again.
                 if (file.equals(currentFile)) {
                     if (file.getParentFile() != null) {
                         file = file.getParentFile();
                     }
                 }       
                 filelist = getFileList(file);
                 fileAdapter.notifyDataSetChanged();
                 currentFile = file;
                 pathFile.setText(currentFile.getPath());
                 
                 /* clear selected status */
                 selectFile = null;
                 
                 /* set tips for nothing in file list */
                 if (filelist == null || filelist.size() <= 0) {
                     emptyTip.setVisibility(View.VISIBLE);
                 }   
             }
         } else {
             // A first tap on a different entry records it. The block below then enters it at once
             // if it is a directory.
             selectFile = file;
             fileAdapter.notifyDataSetChanged();
             pathFile.setText(currentFile.getPath());
         }
         
         if(selectFile != null && selectFile.isDirectory()) {
             
             // Tapping the index-0 entry climbs, for example from /sdcard/books to /sdcard. At "/"
             // it stays put.
             if (selectFile.equals(currentFile)) {
                 selectFile = selectFile.getParentFile() == null ? selectFile : selectFile.getParentFile();
             }
             
             filelist = getFileList(selectFile);
             fileAdapter.notifyDataSetChanged();
             currentFile = selectFile;
             pathFile.setText(currentFile.getPath());
             
             /* clear selected status */
             selectFile = null;
             
             /* set tips for nothing in file list */
             if(filelist == null || filelist.size() <= 0) {
                 emptyTip.setVisibility(View.VISIBLE);
             }   
         } else if(selectFile != null && selectFile.isFile()) {
            // A file selection is only passed on here; processFile does the format and name
            // checks.
            mHander.sendEmptyMessage(PROCESS_FILE);           
         }
    }

    /**
     * Back climbs from /sdcard/books to /sdcard and then to /. Only once the path is "/" does the
     * key go to the default handling, which leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (currentFile.getAbsolutePath().equalsIgnoreCase(rootFilePath)) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (currentFile.isDirectory()) {
                	// getParentFile is null only at the root, in which case the same directory is
                	// listed again.
                	currentFile = currentFile.getParentFile() == null ? currentFile : currentFile
                             .getParentFile();
                    filelist = getFileList(currentFile);
                    fileAdapter.notifyDataSetChanged();
                    pathFile.setText(currentFile.getPath());

                    /* clear selected status */
                    selectFile = null;

                    /* set tips for nothing in file list */
                    if (filelist == null || filelist.size() <= 0) {
                        emptyTip.setVisibility(View.VISIBLE);
                    }
                }
                // Consuming the key keeps the activity open while climbing.
                return true;
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**  
     * Called when leaving the activity. 离开此Activity调用
     */    
    @Override   
    protected void onPause() {   
        super.onPause();   
    }      

    @Override   
    protected void onResume() {   
        super.onResume();   
    }

}
