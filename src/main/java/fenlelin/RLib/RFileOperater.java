/*
 * File copying and stream opening built on the package paths from RFilePath. CopyFile and
 * CopyFileFromWeb each open a source stream, from a local file or a URL, and hand it to FileCopy,
 * which creates the target directory, appends the bytes to the target file and closes both
 * streams. The Get* methods return open streams, or null after logging when the file or URL cannot
 * be opened, so callers own and must close what they receive.
 */
package fenlelin.RLib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class RFileOperater extends RFilePath{

	/**
	 * Used only by the methods that work in the app's private files directory.
	 */
	private Context m_csContext = null;
	public RFileOperater(Context csContext) {
		super();
		m_csContext = csContext;
	}
	/**
	 * Streams the input into strToDirPath/strToFilePath in 4 KB chunks and returns false on a null
	 * input, an unopenable target, a read or write error, or a close error. The target is opened
	 * in append mode, so copying onto an existing file adds to its end instead of replacing it.
	 */
	private boolean FileCopy(InputStream csInput, String strToDirPath, String strToFilePath){
		
		if(csInput==null){
			RLogCat.OutputLogToError("FileCopy", "null");
			return false;
		}
		MakeDir(strToDirPath);
		
	
		FileOutputStream csToFileOutputStream = null;
		try {
			csToFileOutputStream = new FileOutputStream((strToDirPath+"/"+strToFilePath), true);   
		} catch (FileNotFoundException e) {
			RLogCat.OutputLogToError("FileCopy", "GetFileOutputStream_FileNotFoundException");
			// The input is closed here because the finally block below is not reached when the
			// output cannot be opened.
			try {
				csInput.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return false;
		}
		try {
			byte[] iBuf        = new byte[4096];
			int iReadCount;
 
			while(true)
			{
			    iReadCount = csInput.read(iBuf);
			    // read returns -1 at end of stream; a zero-byte read writes nothing and the loop
			    // continues.
			    if(-1==iReadCount){break;}
			    csToFileOutputStream.write(iBuf,0,iReadCount);
			}
		}
		catch (IOException e) {
			RLogCat.OutputLogToError("RFileOperater", "FileCopy_Error");
			return false;
		}
		finally{
			// Runs after both success and read or write errors; a close failure makes the result
			// false even when the copy finished.
			try {
				csInput.close();
				csToFileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	public boolean CopyFile(String strFromDirPath, 
							String strFromFileName, 
							String strToDirPath,
							String strToFilePath){
		// A missing source file makes GetInputStream return null, which FileCopy reports as false.
		return FileCopy(GetInputStream(strFromDirPath,strFromFileName),
				strToDirPath,
				strToFilePath);
	}
	public boolean CopyFileFromWeb(String strFromPath,
			   					   String strToDirPath,
			   					   String strToFilePath){
		return FileCopy(GetInputStreamFromURL(strFromPath), 
				strToDirPath,
				strToFilePath);
	}
	/**
	 * Creates the directory first, then opens the file for appending; returns null when it cannot
	 * be opened.
	 */
	public FileOutputStream GetOutputStream(String strDirPath,
										  String strFileName){
		MakeDir(strDirPath);
		
		FileOutputStream csFileOutputStream = null;
		try {
			csFileOutputStream = new FileOutputStream((strDirPath+"/"+strFileName), true);            
		} catch (FileNotFoundException e) {
			RLogCat.OutputLogToError("RFileOperater", "GetFileOutputStream_FileNotFoundException");
			return null;
		}
		return csFileOutputStream;
	}
	/**
	 * MODE_PRIVATE without MODE_APPEND truncates an existing file rather than appending to it.
	 */
	public FileOutputStream GetOutputStreamFromPackageFilesDir(String strFileName){
		FileOutputStream csFileOutputStream = null;
		try {
			csFileOutputStream = m_csContext.openFileOutput(strFileName,
										Context.MODE_PRIVATE);   
		} catch (FileNotFoundException e) {
			RLogCat.OutputLogToError("RFileOperater", "GetOutputStreamFromPackageFilesDir_FileNotFoundException");
			return null;
		}
		return csFileOutputStream;
	}
	public FileInputStream GetInputStream(String strDirPath, String strFileName){
		FileInputStream csFileInStream = null;
		try {
			csFileInStream = new FileInputStream(strDirPath+"/"+strFileName);
		} catch (FileNotFoundException e) {
			RLogCat.OutputLogToError("RFileOperater", "GetInputStream_FileNotFoundException");
			return null;
		}
		return csFileInStream;
	}
	public FileInputStream GetInputStream(String strFilePath){
		FileInputStream csFileInStream = null;
		try {
			csFileInStream = new FileInputStream(strFilePath);
		} catch (FileNotFoundException e) {
			RLogCat.OutputLogToError("RFileOperater", "GetInputStream_FileNotFoundException");
			return null;
		}
		return csFileInStream;
	}
	public FileInputStream GetInputStreamFromPackageFilesDir(String strFileName){
		FileInputStream csFileInStream = null;
		try {
			csFileInStream = m_csContext.openFileInput(strFileName);
		} catch (FileNotFoundException e) {
			RLogCat.OutputLogToError("RFileOperater", "GetInputStreamFromPackageFilesDir_FileNotFoundException");
			return null;
		}
		return csFileInStream;
	}
	/**
	 * Opens the connection and returns its body stream; a malformed URL and an I/O error both give
	 * null after the URL is logged.
	 */
	public InputStream GetInputStreamFromURL(String strURL){
	   try {
	      URL csURL = new URL(strURL);
	      URLConnection csConnection = csURL.openConnection();
	      return csConnection.getInputStream();
	   } 
	   catch (MalformedURLException e) {
			RLogCat.OutputLogToError("RFileOperaterError", "GetInputStreamFromURL" + strURL);
			return null;
	   } 
	   catch (IOException e) {
			RLogCat.OutputLogToError("RFileOperaterError", "GetInputStreamFromURL" + strURL);
			return null;
	   }	
	}
	/**
	 * Appends /databases to the fixed package path from RFilePath.
	 */
	public String GetDBFolderPath(Context checkContext){
		return GetPackageDirPath(checkContext) + "/databases";
	}
	
    /**
     * Returns true for any existing path, whether it is a file or a directory.
     */
    public boolean IsDirExist(String strCheckPath){
        File csCheckFile = new File(strCheckPath);
        if(csCheckFile.exists()){
            return true;
        }
        return false;
    }
    public boolean IsFileExist(String strFullPath)
    {
        File csReadFile = new File(strFullPath);
        if(csReadFile.exists() == true) return true;
        
        return false;
    }
	/**
	 * Creates the directory and any missing parents. The result is always true whatever mkdirs
	 * does, so a directory that could not be made shows up only when opening a file in it fails.
	 */
	public boolean MakeDir(String strPath){
		File csDir = new File(strPath);
		if(IsDirExist(strPath) == false){
			csDir.mkdirs();
		}
		return true;
	}
}
