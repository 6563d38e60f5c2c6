/*
 * Static helpers that read a stream or a whole file into a String or byte array and write a byte
 * array to a file. Every reader or writer opened here is closed in a finally block through
 * closeQuietly, which ignores close errors. The file methods pass any IOException on to the
 * caller, while getStringFromStream logs it and returns null.
 */
package com.amazon.trans.storeapp.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility methods for IO-related activities
 */
public class IOUtils {
  private static final String TAG = IOUtils.class.getSimpleName();

  /**
   * Safely closes a Closeable resource.
   *
   * @param closeable A {@link Closeable} resource
   */
  public static void closeQuietly( Closeable closeable ) {
    // A null argument does nothing, and any exception thrown by close is discarded.
    if( closeable != null ) {
      try {
        closeable.close();
      } catch( Exception e ) {
        //Ignore
      }
    }
  }

  /**
   * Lines are joined with no separator, so "a\nb" becomes "ab"; the result is null for a null
   * stream or after a logged IOException, and closing the reader also closes the given stream.
   */
  public static String getStringFromStream( InputStream is ) {
    BufferedReader br = null;
    String sb = null;
    try {
      if( is != null ) {
        br = new BufferedReader( new InputStreamReader( is ) );
        String line;
        StringBuilder temp = new StringBuilder();
        while( ( line = br.readLine() ) != null ) {
          temp.append( line );
        }
        sb = temp.toString();
      }
    } catch( IOException e ) {
      LogUtils.e( TAG, "exception at getStringFromStream: " + LogUtils.getStackTrace( e ) );
    } finally {
      closeQuietly( br );
    }
    return sb;
  }

  public static byte[] readBytesFromFile( String filePath ) throws IOException {
    byte[] byteList = null;

    InputStream inputStream = null;
    File file = new File( filePath );
    // length() is 0 for a missing or empty file, so either case returns null without opening or
    // throwing.
    long fileSize = file.length();

    //Ensure that the file is not larger than Integer.MAX_VALUE.
    if( fileSize > 0 && fileSize < Integer.MAX_VALUE ) {
      byteList = new byte[( int ) fileSize];

      try {
        //Open the stream
        inputStream = new BufferedInputStream( new FileInputStream( file ) );

        //Read bytes of the file into the byte array
        long totalBytesRead = 0;
        int bytesRead;
        // read may return fewer bytes than asked, so the offset advances until fileSize bytes are
        // in or end of stream; if the file shrank, the tail stays zero and the message below is
        // logged.
        while( totalBytesRead < fileSize && ( bytesRead = inputStream.read( byteList, ( int ) totalBytesRead,
            ( int ) ( fileSize - totalBytesRead ) ) ) != -1 ) {
          totalBytesRead += bytesRead;
        }
        //Check the actual number of bytes read.
        if( totalBytesRead < byteList.length ) {
          LogUtils.e( TAG, "File '" + filePath + "' may not have been read entirely." );
        }
      } catch( IOException e ) {
        throw e;
      } finally {
        closeQuietly( inputStream );
      }
    }

    return byteList;
  }

  /**
   * Reads 1024-char chunks with the platform default charset; an empty file gives "" and a missing
   * file throws from FileReader.
   */
  public static String readFileAsString( String filePath ) throws IOException {
    StringBuilder fileData = new StringBuilder( 1000 );
    File file = new File( filePath );
    BufferedReader reader = null;

    try {
      reader = new BufferedReader( new FileReader( file ) );
      char[] buffer = new char[1024];
      int numRead;
      while( ( numRead = reader.read( buffer ) ) != -1 ) {
        String readData = String.valueOf( buffer, 0, numRead );
        fileData.append( readData );
        buffer = new char[1024];
      }
    } catch( IOException e ) {
      throw e;
    } finally {
      closeQuietly( reader );
    }
    return fileData.toString();
  }

  public static void writeBytesToFile( byte[] bytes, String filePath ) throws IOException {
    FileOutputStream fos = null;

    try {
      File file = new File( filePath );
      File parent = file.getParentFile();
      // Missing parent directories are created first so that opening the stream does not fail for
      // that reason; an existing file is overwritten.
      if( parent != null && !parent.exists() ) {
        parent.mkdirs();
      }

      fos = new FileOutputStream( file );
      fos.write( bytes );
      fos.flush();
    } catch( IOException e ) {
      throw e;
    } finally {
      closeQuietly( fos );
    }
  }
}
