/*
 * Packs a file or directory tree into a zip archive, and unpacks an archive into a directory.
 * Compression walks the tree recursively through addFileToZip and writes one entry per directory
 * and per file. For every file it also collects a FileInfo holding the entry name, size and MD5
 * digest, and the list is returned to the caller. Extraction streams each entry through a fixed
 * buffer, after checkInsideDir rejects any entry whose canonical path falls outside the
 * destination. Both entry points report failure by printing the stack trace and returning null or
 * false rather than throwing.
 */
package com.veldelia.zuma;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class GTZip {

	/**
	 * Chunk size for both buffered streams and for the copy loop in decompress; compress reads
	 * each file whole instead.
	 */
	private static int BUFFER_SIZE	= 2048;
	
	/**
	 * Per-file record returned by compress: name is the zip entry name including its parent
	 * directories, size is the byte count written, and md5 is the 16-byte digest of the contents.
	 */
	public static class FileInfo
	{
		FileInfo( String inName )
		{
			name = inName;
			size = 0;
		}
		public String name;
		public int size;
		public byte[] md5;
		
	};

	/**
	 * Recursive step of compress. parent is the entry name of the enclosing directory, already
	 * ending in '/', or empty at the top, so a source folder res holding a.txt yields the entries
	 * res/ then res/a.txt. A directory gets its own entry, then each child is recursed with that
	 * entry name as the new parent; a path that is neither a file nor a directory adds nothing.
	 */
	private static void addFileToZip(String fileName, ZipOutputStream zos, String parent, Vector<FileInfo> fileArray) throws IOException
	{   
	    File f = new File(fileName); 
	         
	    if (f.isDirectory()) 
	    { 
	        ZipEntry ze = new ZipEntry(parent+f.getName() + '/'); 
	        zos.putNextEntry(ze); 
	         
	        File[] files = f.listFiles(); 
	        for (int i = 0; i < files.length; i++) 
	        { 
	            addFileToZip(fileName+File.separator + files[i].getName(), zos, ze.getName(), fileArray); 
	        } 
	    } 
	    else if (f.isFile()) 
	    { 
	        ZipEntry ze = new ZipEntry(parent+f.getName()); 
	        zos.putNextEntry(ze); 
	    	
	        // The whole file is loaded into memory because the same bytes feed both the zip entry
	        // and the digest.
	        byte[] bufs = new byte[(int)f.length()]; 
	        FileInputStream fis = new FileInputStream(f); 
	        fis.read(bufs); 
	        fis.close(); 
	         
	        zos.write(bufs, 0, bufs.length); 
	        zos.closeEntry(); 
	        
	        
        	// A digest failure only drops this file's FileInfo; the entry itself has already been
        	// written to the archive.
        	try 
        	{
        		MessageDigest md = MessageDigest.getInstance("MD5");
    			md.update(bufs);
    			        	
        		byte[] digest = md.digest();
        		
        		FileInfo fi = new FileInfo( ze.getName());
        		fi.size = bufs.length;
        		fi.md5 = digest;
        		
        		fileArray.add( fi);
        		
    		} catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
	        
	    } 
	} 
	 
	
	/**
	 * Throws unless target is baseDir itself or lies beneath it. Canonical paths are compared, so
	 * .. segments and symbolic links are resolved first. The separator added to the prefix keeps a
	 * sibling such as /data/outx from matching a base of /data/out.
	 */
	private static void checkInsideDir(File baseDir, File target) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new IOException("Zip entry outside destination directory: " + target.getPath());
		}
	}
	
	/**
	 * Extracts every entry of srcZipFile under destDir, creating parent directories as needed.
	 * Returns true only if the whole archive was processed without an IOException; on failure,
	 * entries already written stay on disk.
	 */
	public static boolean decompress(String srcZipFile, String destDir)
	{
		try {
			ZipFile zf = new ZipFile(srcZipFile);
			File baseDir = new File(destDir + File.separator);
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();)
			{
				ZipEntry ze = entries.nextElement();
				if (ze.isDirectory())
				{
					// Directory entry names end in '/', which is stripped before the path is
					// built; for example, res/sub/ becomes destDir/res/sub.
					String dirstr = destDir + File.separator +	ze.getName().substring(0, ze.getName().length() - 1);
					File f = new File(dirstr);
					checkInsideDir(baseDir, f);
					f.mkdirs(); 
					continue; 
				}
				
				String nameString = destDir + "/" + ze.getName();
				// The check runs before any directory or output file is created, so a rejected
				// entry leaves nothing behind and aborts the rest of the extraction through the
				// catch below.
				checkInsideDir(baseDir, new File(nameString));
				new File(nameString).getParentFile().mkdirs();
				
				byte[] buf = new byte[BUFFER_SIZE];
				InputStream inputStream = zf.getInputStream(ze);
				BufferedInputStream bStream =new BufferedInputStream( inputStream, BUFFER_SIZE);
				
				BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(nameString), BUFFER_SIZE);
				
				while( true)
				{
					int readLen = bStream.read(buf, 0, buf.length);
					if( readLen == -1 )
					{
						break;
					}
					bout.write(buf, 0, readLen);
				}
				
				bStream.close();
				bout.close();
			}
			zf.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}	
		return true;
	}
	 
	/**
	 * Zips srcFile, which may be a single file or a directory tree, into destFile and returns the
	 * FileInfo list for all files in walk order. Returns null when any IOException occurs, though
	 * destFile may already be partly written.
	 */
	public static Vector<FileInfo> compress( String srcFile, String destFile)
	{ 
		
		Vector<FileInfo>	fileArray;
		
		fileArray = new Vector<GTZip.FileInfo>();
		
	    try 
	    { 
	        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destFile), BUFFER_SIZE)); 
	         		         
	        addFileToZip(srcFile, zos, "", fileArray); 
	         
	        // Closing writes the archive's central directory and flushes the buffered file stream;
	        // without it the archive is incomplete.
	        zos.close(); 
	    } 
	    catch (IOException e) 
	    { 
	        e.printStackTrace(); 
	        fileArray = null;
	    } 
	    
        return fileArray;
	} 
}
