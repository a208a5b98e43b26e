/*
 * Keeps one shared instance that maps enum constants to subdirectories of the app's internal files
 * directory. Each subdirectory is wrapped in a CacheDir, which stores and reads Java-serialized
 * objects, saves JPEG bitmaps and hands out plain files. init must run before getDir or clearAll,
 * because dirs stays null until then. Read and write errors are printed, not thrown, so callers
 * see a null read result or a file that is missing.
 */
package com.garrero.cys.cysapp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class CacheManager {
	private static CacheManager instance;
	/**
	 * Keyed by enum constant, and each directory is named by that constant's name(). Each call to
	 * init replaces the whole map.
	 */
	private HashMap<Enum, CacheDir> dirs;
	
	/**
	 * Creates the instance lazily. The second null check inside the lock stops two threads that
	 * both saw null from each creating an instance.
	 */
	public static CacheManager getInstance() {
		if (instance == null) {
			synchronized (CacheManager.class) {
				if (instance == null) {
					instance = new CacheManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 初始化缓存目录
	 */
	public void init(Context context, Enum[] types) {
		// getFilesDir is the app-private internal storage, so a constant named IMAGES maps to
		// files/IMAGES.
		File homeDir = context.getFilesDir();
		dirs = new HashMap<Enum, CacheDir>();
		
		for (Enum e : types) {
			File file = new File(homeDir, e.name());
			// mkdir creates only the last level, which is enough because the files directory
			// itself already exists.
			if (!file.exists()) {
				file.mkdir();
			}
			dirs.put(e, new CacheDir(file));	
		}
	}
	
	/**
	 * 获取cacheDir
	 * @param e 缓存目录枚举值
	 * @return 缓存目录
	 */
	public CacheDir getDir(Enum e) {
		// init must have run first. A constant that was not among init's types gives null.
		return dirs.get(e);
	}
	
	/**
	 * 清空所有目录
	 */
	public void clearAll() {
		// Each directory is deleted with its contents and then recreated empty.
		for (CacheDir dir : dirs.values()) {
			dir.clear();
		}
	}
	
	/**
	 * The constructor is private, so instances come only from init and subDir.
	 */
	public class CacheDir {
		private File dir;
		
		private CacheDir(File dir) {
			this.dir = dir;
		}
		
		/**
		 * 清空此目录
		 */
		public void clear() {
			// deleteRecursive removes the directory itself too, so mkdir recreates it and later
			// getFile writes still have a parent.
			deleteRecursive(dir);
			dir.mkdir();
		}
		
		/**
		 * 获取此目录下名为filename的File实例
		 */
		public File getFile(String filename) {
			return new File(dir, filename);
		}
		
		/**
		 * 返回此目录下名为name的子目录（不会在磁盘上创建）
		 */
		public CacheDir subDir(String name) {
			// Files in a sub directory cannot be created until the directory exists on disk. Until
			// then, createNewFile in writeObject throws an IOException, which is only printed.
			return new CacheDir(new File(dir, name));
		}
		
		/**
		 * 删除此目录下名为filename的文件
		 */
		public void delete(String filename) {
			new File(dir, filename).delete();
		}
		
		/**
		 * 返回该缓存目录的真实目录
		 */
		public File getDirectory() {
			return dir;
		}
		
		/**
		 * 将一个对象存入指定文件
		 * @param obj 要存入的对象
		 * @param filename 文件名
		 */
		public void writeObject(Object obj, String filename) {
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			
			try {
				if (!getFile(filename).exists()) {
					getFile(filename).createNewFile();
				}

				// Passing false opens the file in truncate mode, so a new object replaces the old
				// bytes instead of being appended.
				fos = new FileOutputStream(getFile(filename), false);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(obj);
				// Asks the file system to commit what has reached fos to storage before the
				// streams are closed.
				fos.getFD().sync();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			} finally { 
				// Closing oos also closes fos underneath it, and the second close of fos then has
				// no further effect.
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						//ignore
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						//ignore
					}
				}
			}
		}
		
		/**
		 * 读取指定文件的对象
		 * @param filename 指定文件
		 */
		public Object readObject(String filename) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			Object ret = null;
			
			try {
				// A missing file ends in the silent FileNotFoundException branch. A null result
				// can therefore mean the file is absent, the read failed, or a null was stored.
				fis = new FileInputStream(getFile(filename));
				ois = new ObjectInputStream(fis);
				ret = ois.readObject();
			} catch (FileNotFoundException e1) {
				//ignore
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (ClassNotFoundException e3) {
				e3.printStackTrace();
			} catch (Exception e4) {
				e4.printStackTrace();
			} finally { 	
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						//ignore
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return ret;
		}
		
		/**
		 * 存图片
		 */
		public void saveBitmap(Bitmap bitmap, String filename) {
			// Deleting first means an existing file of the same name is replaced.
			delete(filename);
			File useFile = getFile(filename);
			try {
				useFile.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(useFile));
				
				// Quality 100 is the highest JPEG setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Works depth-first, because File.delete fails on a non-empty directory. A path that is
		 * neither a file nor a directory, such as one that does not exist, is skipped. When
		 * listFiles returns null, it tries the delete directly.
		 */
		private void deleteRecursive(File dir) {
			if (dir.isFile()) {
				dir.delete();
			} else if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files == null || files.length == 0) {
					dir.delete();
				} else {
					for (File file : files) {
						deleteRecursive(file);
					}
					dir.delete();
				}
			}
		}
	}

}
