/*
 * Implements FileAccess on an Android Context: named files live in the app's private internal
 * storage, and raw resources are found by reflecting on a class of resource ids. Byte streams are
 * returned as they are, while readers and writers wrap them in UTF-8.
 */
package jp.fenvobex.skd.Game.file;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * コンテキスト用のファイルアクセスクラス
 *
 */
public final class ContextFileAccess extends FileAccess{
  /**
   * Class whose public static int fields hold raw resource ids; openRawReader reads the field
   * named by the caller.
   */
  Class     resourceClass;
  Context   context;

  public ContextFileAccess(Context context, Class resourceClass){
    this.context = context;
    this.resourceClass = resourceClass;
  }

  @Override
  public final FileInputStream openInput(String name) throws FileNotFoundException {
    return context.openFileInput(name);
  }
  @Override
  public final FileOutputStream openOutput(String name) throws FileNotFoundException {
    // MODE_PRIVATE replaces an existing file of that name, so each open for output starts from
    // empty.
    return context.openFileOutput(name, Context.MODE_PRIVATE);
  }
  @Override
  public final BufferedReader openReader(String name) throws FileNotFoundException{
    try{
     return new BufferedReader(new InputStreamReader(context.openFileInput(name),"UTF-8"));
    }catch(UnsupportedEncodingException e){
     throw new RuntimeException("File open(r) error."+e);
    }
  }
  @Override
  public final BufferedWriter openWriter(String name) throws FileNotFoundException {
    try{
     return new BufferedWriter(new OutputStreamWriter(context.openFileOutput(name, Context.MODE_PRIVATE),"UTF-8"));
    }catch(UnsupportedEncodingException e){
     throw new RuntimeException("File open(w) error."+e);
    }
  }
  @Override
  public final BufferedReader openRawReader(String name){
    try{
      // getInt(null) reads a static field; a missing field, a non-int field or a missing resource
      // all surface as the RuntimeException below. No charset is passed, so the platform default
      // decodes the text.
      return new BufferedReader( new InputStreamReader(context.getResources().openRawResource(resourceClass.getField(name).getInt(null))));
    }catch(Exception e){
      throw new RuntimeException("Fail getBufferedReaderFromID ID="+name,e);
    }
  }
}
