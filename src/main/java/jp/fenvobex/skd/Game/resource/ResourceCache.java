/*
 * Chooses how a named bitmap is loaded and leaves decoding to the subclass. Keys listed in names
 * are loaded with force true, meaning ARGB_8888; getOrLoadBitmap also sends keys in optionNames to
 * decodeBitmap.
 */
package jp.fenvobex.skd.Game.resource;

/**
 * names and optionNames are set by the ResourceLoader constructor. Null means no key is listed.
 */
public abstract class ResourceCache{
  // ARGB_8888で読み込むリソース名
  String[]      names = null;

  // デコード後すぐにリサイクルして登録するリソース名
  String[]      optionNames = null;

  /**
   * 未読み込みのリソースを全て読み込みます。
   */
  protected abstract void update();

  /**
   * リソースを読み込む
   * （namesに含まれるものはARGB_8888で読み込む）
   */
  protected final Object loadIfMissing(String key){
    boolean inNames=false;
    if(names != null){
      for(int i=0; i < names.length; i++){
        if(key.equals(names[i])){
          inNames = true;
        }
      }
    }
    // Only names is consulted here, so a key in optionNames is loaded normally on this path.
    return this.loadBitmap(key,inNames);
  }

  /**
   * リソースを読み込む
   * optionNamesに含まれるキーはデコード後すぐにリサイクルして登録する
   */
  protected final Object getOrLoadBitmap(String key){
    boolean inNames=false;
    if(names != null){
      for(int i=0; i < names.length; i++){
        if(key.equals(names[i])){
          inNames = true;
        }
      }
    }
    boolean inOptionNames=false;
    if(optionNames != null){
      for(int i=0; i < optionNames.length; i++){
        if(key.equals(optionNames[i])){
          inOptionNames = true;
        }
      }
    }
    // A key in both lists, say "bg", goes to decodeBitmap with force true; a key in neither goes
    // to loadBitmap with force false. A null list matches nothing.
    if(inOptionNames){
      return this.decodeBitmap(key,inNames);
    }else{
      return this.loadBitmap(key,inNames);
    }
  }

  protected abstract Object loadBitmap(String id, boolean force);
  protected abstract void recycleBitmap(String key);
  protected abstract void createSubBitmap(String srcKey, String subKey, int x, int y, int width, int height);

  // getter
  abstract Object getBitmap(String key);
  public abstract int getWidth(String key);
  public abstract int getHeight(String key);

  /**
   * デコード後すぐにリサイクルしてキャッシュに登録します。
   */
  protected abstract Object decodeBitmap(String key, boolean force);
}
