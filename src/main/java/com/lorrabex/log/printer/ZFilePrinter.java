/*
 * Writes log entries to files on one background thread, routing each entry by type into one of
 * three directories. print timestamps an entry and queues it in the LogConsumer, starting the
 * consumer on the shared single-thread executor when it is not running. The worker thread takes
 * entries and calls doPrint, which picks the LogWriter and path for the type, opens a new file
 * when none is open or the current one is over fileMaxSize, and appends the entry. init creates
 * the one instance, and expired files are removed once when it is built.
 */
package com.lorrabex.log.printer;

import android.util.Log;

import com.lorrabex.log.ZLogConfig;
import com.lorrabex.log.ZLogInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

// 打印到文件
public class ZFilePrinter implements ZLogPrinter {

	// 默认日志文件大小上限256Kb
	public static final long DEFAULT_MAX_FILE_SIZE_256KB = 1024 * 256;

	// 默认日志文件大小为1Mb
	public static final long DEFAULT_MAX_FILE_SIZE_1MB = 1024 * 1024;

	// 默认的日志文件保留时长为180天
	public static final long DEFAULT_RETENTION_TIME_180DAY = 86400000L * 180L;

	// 日志消费者
	private volatile LogConsumer consumer;

	/**
	 * Takes entries whose type is neither PING nor SOCKET, so FILE and CONSOLE entries both land
	 * here.
	 */
	private final LogWriter writer;

	private final LogWriter pingLogWriter;

	private final LogWriter socketLogWriter;

	/**
	 * Set by init and read by getInstance; null until init has run.
	 */
	private static ZFilePrinter instance;

	// 工作线程池，创建一个使用单个worker线程的Executor
	private final static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	// 日志文件的路径
	private final String logPath;

	// Ping日志文件的路径
	private final String pingLogPath;

	// Socket日志文件的路径
	private final String socketLogPath;

	/**
	 * In milliseconds; zero or below turns cleaning off.
	 */
	private final long retentionTime;

	/**
	 * In bytes, checked before each write, so a file can pass it by one entry: with a limit of
	 * 1024, a file at 1000 bytes takes a 100-byte entry, and the next entry opens a new file.
	 */
	private final long fileMaxSize;

	// 初始化
	public synchronized static ZFilePrinter init(String logPath, String pingLogPath, String socketLogPath, long retentionTime, long fileMaxSize) {
		// Later calls return the first instance and ignore their arguments.
		if (instance == null) {
			instance = new ZFilePrinter(logPath, pingLogPath, socketLogPath, retentionTime, fileMaxSize);
		}
		return instance;
	}

	// 获取实例对象
	public static ZFilePrinter getInstance(){
		return instance;
	}

	// 构造函数
	private ZFilePrinter(String logPath, String pingLogPath, String socketLogPath, long retentionTime, long fileMaxSize) {
		this.logPath = logPath;
		this.pingLogPath = pingLogPath;
		this.socketLogPath = socketLogPath;
		this.retentionTime = retentionTime;

		writer = new LogWriter(this.logPath);
		pingLogWriter = new LogWriter(this.pingLogPath);
		socketLogWriter = new LogWriter(this.socketLogPath);

		consumer = new LogConsumer();

		this.fileMaxSize = fileMaxSize;

		// Runs on the thread calling init; any exception is printed and swallowed so the printer
		// is still built.
		try {
			// 创建时清除一次过期日志
			cleanExpiredLog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLogPath() {
		return logPath;
	}

	public String getPingLogPath() {
		return pingLogPath;
	}

	public String getSocketLogPath() {
		return socketLogPath;
	}

	@Override
	public Type getPrinterType() {
		return Type.FILE;
	}

	// 写日志文件
	@Override
	public void print(ZLogConfig config, int level, String tag, String msg) {
		this.print(config, level, tag, msg, Type.FILE);
	}

	@Override
	public void print(ZLogConfig config, int level, String tag, String msg, Type type) {

		// Taken at call time, so queue delay does not shift the entry's timestamp.
		long now = System.currentTimeMillis();

		// The consumer starts on the first print; running turns false again only after the worker
		// loop is interrupted.
		if (!consumer.isRunning()) {
			consumer.start();
		}

		// The type is stored as its enum name, which doPrint compares against.
		ZLogInfo info = new ZLogInfo(now, level, tag, msg, type.toString());
		consumer.put(info);
	}

	private void doPrint(ZLogInfo result) {

		// Defaults to the main writer and path; only PING and SOCKET override them.
		LogWriter writer = this.writer;
		String logPath = this.logPath;

		if (result.type.equals(Type.PING.toString())) {
			writer = this.pingLogWriter;
			logPath = this.pingLogPath;
		} else if (result.type.equals(Type.SOCKET.toString())) {
			writer = this.socketLogWriter;
			logPath = this.socketLogPath;
		}

		// No file is open on the first write or after a failed ready or close, so a fresh name is
		// generated.
		if (writer.getCurrentFileName() == null) {
			// 文件未准备好
			String fileName = generateFileName(result.msgTag, logPath);
			if (writer.isReady()) writer.close();
			// If the file cannot be opened, the entry is dropped.
			if (!writer.ready(fileName)) return;
		} else {
			// 文件已准备好，需要判断之前那个文件是否写满
			if (writer.logFile.length() > this.fileMaxSize) {
				String fileName = generateFileName(result.msgTag, logPath);
				if (writer.isReady()) writer.close();
				if (!writer.ready(fileName)) return;
			}
		}
		writer.write(result.toString());
	}

	private String generateFileName(String msgTag, String logPath) {
		SimpleDateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		datePattern.setTimeZone(TimeZone.getDefault());
		SimpleDateFormat timePattern = new SimpleDateFormat("HHmm", Locale.CHINA);
		timePattern.setTimeZone(TimeZone.getDefault());
		Date date = new Date(System.currentTimeMillis());

		if (msgTag == null) {
			msgTag = "ZLog";
		}

		// Any path that matches neither the main nor the socket path gets the pingLog prefix.
		if (this.logPath.equals(logPath)) {
			return getFileName(msgTag, this.logPath, "log", date, datePattern, timePattern);
		} else if (this.socketLogPath.equals(logPath)) {
			return getFileName(msgTag, this.socketLogPath, "socketLog", date, datePattern, timePattern);
		} else {
			return getFileName(msgTag, this.pingLogPath, "pingLog", date, datePattern, timePattern);
		}
	}

	// 文件已存在时在文件名后追加序号
	private String getFileName(String msgTag, String logPath, String logType, Date date, SimpleDateFormat datePattern, SimpleDateFormat timePattern) {
		// Gives day-folder/tag-type_HHmm, for example yyyy-MM-dd/Net-log_0905 for tag Net at
		// 09:05. If the base name exists the loop tries _0, then _1, and so on.
		String baseName = datePattern.format(date) + File.separator + msgTag + "-" + logType + "_" + timePattern.format(date);
		int sequence = 0;
		String filename = baseName;
		while ((new File(logPath, filename)).exists()) {
			filename = baseName + "_" + sequence;
			sequence++;
		}
		return filename;
	}

	// 根据文件保留时长retentionTime，清除日志文件
	private void cleanExpiredLog() {
		if (retentionTime <= 0) return;

		long now = System.currentTimeMillis();

		// Common Log
		cleanFileByPath(logPath, now);

		// Ping Log
		cleanFileByPath(pingLogPath, now);

		// Socket Log
		cleanFileByPath(socketLogPath, now);

	}

	private void cleanFileByPath(String path, long now) {
		// listFiles returns null when the path is not a readable directory, which ends this
		// branch.
		File[] files = new File(path).listFiles();
		if (files == null) return;
		for (File file : files) {
			// Age is read before the recursion, so deleting a folder's files does not change
			// whether the folder itself counts as expired.
			boolean expired = now - file.lastModified() > retentionTime;
			// Day folders are cleaned first; an expired one goes once none of its files are kept.
			if (file.isDirectory()) cleanFileByPath(file.getPath(), now);
			if (expired) {
				file.delete();
			}
		}
	}

	// 消费者
	private class LogConsumer implements Runnable {

		// 日志缓存队列
		private BlockingQueue<ZLogInfo> logQueue;

		private volatile boolean running;

		LogConsumer() {
			this.logQueue = new LinkedBlockingQueue<ZLogInfo>();
			running = false;
		}

		/**
		 * If the thread is interrupted, the entry is lost and only a logcat note remains.
		 */
		void put(ZLogInfo result) {
			try {
				logQueue.put(result);
			} catch (InterruptedException e) {
				// 跳过InterruptedException异常
				Log.d("ZFilePrinter", "跳过InterruptedException异常");
			}
		}

		boolean isRunning() {
			synchronized (this) {
				return running;
			}
		}

		void start() {
			synchronized (this) {
				// run loops until interrupted, so it holds the executor's only thread.
				EXECUTOR.execute(this);
				running = true;
			}
		}

		// 消费者获取队列中的数据，并进行写文件操作
		public void run() {
			try {
				// noinspection InfiniteLoopStatement
				for (;;) {
					// 取出队头元素
					ZLogInfo result = logQueue.take();
					doPrint(result);
				}
			} catch (InterruptedException e) {
				Log.d("ZFilePrinter", "跳过InterruptedException异常");
			}
			// After this, the next print starts the consumer again.
			synchronized (this) {
				running = false;
			}
		}
	}

	// 写文件工具类
	private class LogWriter {

		// 写文件
		private BufferedWriter bufferedWriter;

		// 当前日志文件名
		private String currentFileName;

		// 日志文件
		private File logFile;

		private final String writePath;

		// 构造函数
		public LogWriter(String writePath) {
			this.writePath = writePath;
		}

		String getCurrentFileName() {
			return currentFileName;
		}

		boolean isReady() {
			return bufferedWriter != null;
		}

		boolean ready(String fileName) {

			// On any failure below, name and file go back to null, so the next doPrint generates a
			// new name and retries.
			this.currentFileName = fileName;
			this.logFile = new File(this.writePath, this.currentFileName);
			if (!this.logFile.exists()) {
				try {
					// The name has a day folder in it, so that folder may need creating first.
					File folder = this.logFile.getParentFile();
					if (!folder.exists()) {
						folder.mkdirs();
					}
					this.logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					this.currentFileName = null;
					this.logFile = null;
					return false;
				}
			}
			try {
				// Opens in append mode, so reopening an existing file adds to its end.
				this.bufferedWriter = new BufferedWriter(new FileWriter(this.logFile, true));
			} catch (Exception e) {
				e.printStackTrace();
				this.currentFileName = null;
				this.logFile = null;
				return false;
			}
			return true;
		}

		// 关闭文件操作
		boolean close() {
			if (this.bufferedWriter != null) {
				try {
					this.bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					// Runs even when close throws, so the next doPrint always sees no open file.
					this.bufferedWriter = null;
					this.currentFileName = null;
					this.logFile = null;
				}
				return true;
			}
			return true;
		}

		// 写文件
		void write(String string) {
			try {
				// Flushing after each line puts every entry on disk at once; on an IOException the
				// error is printed and the entry is lost.
				this.bufferedWriter.write(string);
				this.bufferedWriter.newLine();
				this.bufferedWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
