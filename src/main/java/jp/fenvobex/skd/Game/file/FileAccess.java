/*
 * Declares the storage operations that FileTask and VersionFlags go through: byte streams and text
 * readers or writers for named private files, plus a reader for a bundled raw resource by name.
 */
package jp.fenvobex.skd.Game.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/* ファイル操作を行うクラス
*/
public abstract class FileAccess{
  public abstract FileInputStream openInput(String name) throws FileNotFoundException;
  public abstract FileOutputStream openOutput(String name) throws FileNotFoundException;
  public abstract BufferedReader openReader(String name) throws FileNotFoundException;
  public abstract BufferedWriter openWriter(String name) throws FileNotFoundException;
  public abstract BufferedReader openRawReader(String name);
}
