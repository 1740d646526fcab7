/*
 * Sends log lines to the remote log service when it can be used, and otherwise appends them to a
 * local file through AdditionLogger. The service binder arrives through setService from the
 * AbstractBaseImp base, with getServiceName naming the service to look up. Each of v, d, i, w and
 * e checks canInvoke first and falls back to the file, where all levels share one format with no
 * level field. The zip methods ask the service for a separate ILogWalker exporter via
 * queryInterface on each call and only log a warning when the service is unusable.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.Logger;
import cn.zenvavan.service.logs.ILogService;
import cn.zenvavan.service.logs.ILogWalker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;

/**
 * 底层log输出SDK
 * 
 * 
 */
public class LoggerImp extends AbstractBaseImp implements Logger{
	final static String SERVICE_NAME = "service_logs";
	/**
	 * Tag for this class's own Android warnings; inside the level methods it is shadowed by the
	 * tag parameter.
	 */
	private static final String tag = "Logger";
	private ILogService mILogService;
	/**
	 * Built in the field initializer, so the log directory is created as soon as the logger is
	 * constructed.
	 */
	private AdditionLogger additionLogger = new AdditionLogger();

	@Override
	public void destory() {
		// Only drops the service reference; the file fallback stays available.
		mILogService = null;
	}

	LoggerImp() {

	}

	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#v(java.lang.String, java.lang.String)
	 */
	@Override
	public void v(String tag, String message) {
		// A RemoteException is printed and the line is lost; it is not passed on to the file
		// fallback.
		if(canInvoke()){
			try {
				mILogService.v(tag, message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			if(additionLogger!=null){
				additionLogger.log(tag, message);
			}
		}
	}

	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#d(java.lang.String, java.lang.String)
	 */
	@Override
	public void d(String tag, String message) {
		if(canInvoke()){
			try {
				mILogService.d(tag, message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			if(additionLogger!=null){
				additionLogger.log(tag, message);
			}
		}


	}
	// 格式：时间,tag,msg
	class AdditionLogger {
		/**
		 * Stays null when the directory cannot be created, in which case appendLogString drops
		 * every line.
		 */
		private File logFile;

		AdditionLogger() {
			initLogFile();
		}

		private void initLogFile() {
			// Locks on the class so that two AdditionLogger instances do not race while creating
			// the directory.
			synchronized (AdditionLogger.class) {
				File dir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Android/log/");
				// The mkdirs result is ignored; the second exists() check decides whether a file
				// is used.
				if (!dir.exists())
					dir.mkdirs();

				if (dir.exists()) {
					logFile = new File(dir, "otherlog");
				} else {
					Log.i("warning", "log file create failure!");
				}
			}
		}

		void log(String tag, String message) {
			long cur_time = System.currentTimeMillis();
			// Example: tag "Pay" and message "ok" at time 12345 give the line "12345,Pay,ok"
			// followed by a newline.
			String logStr = String.format("%d,%s,%s\n", cur_time, tag, message);
			appendLogString(logStr);
		}
		/**
		 * synchronized on the instance serializes writers within this process, while the file lock
		 * from tryLock concerns other processes.
		 */
		private synchronized void appendLogString(String s) {
	        FileOutputStream writer = null;
	        FileChannel fc = null;
	        FileLock fl = null;
	        if (logFile == null) {
	            // no log file could be created: the line is dropped
	            return;
	        }
	        try {
	            writer = new FileOutputStream(logFile, true);
	            fc = writer.getChannel();
	            if (fc != null) {
	                // tryLock returns null instead of waiting when another process holds an
	                // overlapping lock, and the write below proceeds in either case.
	                fl = fc.tryLock();
	            }
	            writer.write(s.getBytes("UTF-8"));
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            // Released in reverse order of acquisition (lock, channel, stream), each in its
	            // own try so one failure does not skip the others.
	            if (fl != null) {
	                try {
	                    fl.release();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            if (fc != null) {
	                try {
	                    fc.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            if(writer!=null){
	            	try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	        }
	    }

	}

	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#i(java.lang.String, java.lang.String)
	 */
	@Override
	public void i(String tag, String message) {
		if(canInvoke()){
			try {
				mILogService.i(tag, message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			if(additionLogger!=null){
				additionLogger.log(tag, message);
			}
		}

	}

	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#w(java.lang.String, java.lang.String)
	 */
	@Override
	public void w(String tag, String message) {
		if(canInvoke()){
			try {
				mILogService.w(tag, message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			if(additionLogger!=null){
				additionLogger.log(tag, message);
			}
		}

	}

	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#e(java.lang.String, java.lang.String)
	 */
	@Override
	public void e(String tag, String message) {
		if(canInvoke()){
			try {
				mILogService.e(tag, message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			if(additionLogger!=null){
				additionLogger.log(tag, message);
			}
		}
	}

	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	void setService(IBinder obj) {
		// Cleared first so that a null binder leaves no stale proxy behind.
		mILogService = null;
		if (obj != null) {
			mILogService = ILogService.Stub.asInterface(obj);
		}
	}

	@Override
	IInterface getService() {
		return mILogService;
	}

	@Override
	void initExt() {
		
	}

	/**
	 * Interface identifier passed to queryInterface to obtain the exporter binder.
	 */
	private static final String ExportName = "{DFBA0CDE-B7D6-49E6-BCF1-3336AF115E24}";
	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#queryZipLogFileNames()
	 */
	@Override
	public List<String> queryZipLogFileNames() {
		if (canInvoke()) {
			try {
				// The exporter is fetched on each call rather than cached; a null binder or proxy
				// yields null, as does a RemoteException.
				IBinder exter = mILogService.queryInterface(ExportName);
				if (exter == null)
					return null;
				ILogWalker exporter = ILogWalker.Stub.asInterface(exter);
				if (exporter == null)
					return null;
				return exporter.queryZipLogFileNames();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.w(tag, "can not invoke queryZipLogFileNames");
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#zipLogFileAndDelOrg(java.lang.String)
	 */
	@Override
	public void zipLogFileAndDelOrg(String fileName) {
		if (canInvoke()) {
			try {
				// Same lookup as in queryZipLogFileNames; a missing exporter makes this call a
				// silent no-op.
				IBinder exter = mILogService.queryInterface(ExportName);
				if (exter == null)
					return;
				ILogWalker exporter = ILogWalker.Stub.asInterface(exter);
				if (exporter == null)
					return;
				exporter.zipLogFileAndDelOrg(fileName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.w(tag, "can not invoke zipLogFileAndDelOrg("+fileName+")");
		}
	}
	/* (non-Javadoc)
	 * @see cn.zenvavan.pos.sdk.Logger#zipLogCached()
	 */
	@Override
	public void zipLogCached() {
		if (canInvoke()) {
			try {
				IBinder exter = mILogService.queryInterface(ExportName);
				if (exter == null)
					return;
				ILogWalker exporter = ILogWalker.Stub.asInterface(exter);
				if (exporter == null)
					return;
				exporter.zipLogCached();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.w(tag, "can not invoke zipLogCached");
		}
	}
}
