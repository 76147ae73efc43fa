/*
 * Base class for loading resources on a background thread. The constructor passes the two name
 * lists from the overridable hooks into the cache. start then runs runUpdate through a LoadRunner
 * on a new thread. Callers poll isLoaded until it is true, and the accessor methods read and
 * change the same cache, which both threads share.
 */
package jp.fenvobex.skd.Game.resource;

/**
 * リソースローダー
 * ・別スレッドでリソースを読み込みます。
 * 　描画は本クラスでは定義しません
 */
public class ResourceLoader{
  /**
   * The cache is shared with the loader thread, which fills it through runUpdate while the
   * accessors below read it.
   */
  private ResourceCache cache;
  /**
   * Volatile because LoadRunner writes it on the loader thread while isLoaded reads it on another,
   * so a reader sees the change without other locking.
   */
  volatile boolean      loaded = false;

  /**
   * The cache's names and optionNames are always overwritten here, so a subclass that returns null
   * clears any earlier lists.
   */
  public ResourceLoader(ResourceCache cache){
    this.cache = cache;
    // The constructor calls overridable methods, so subclass overrides run before subclass fields
    // are set. Null from either means no key gets special handling.
    this.cache.names = this.getNames();
    this.cache.optionNames = this.getOptionNames();
  }
  
  /**
   * ARGB_8888で読み込むリソース名（サブクラスで指定）
   */
  public String[] getNames(){ return null; }

  /**
   * デコード後すぐにリサイクルして登録するリソース名（サブクラスで指定）
   */
  public String[] getOptionNames(){ return null; }

  /**
   * 別スレッドでrunUpdateを実行するメソッド
   */
  public final void start(){
      // Each call starts another thread running runUpdate.
      Thread thread = new Thread(new LoadRunner(this));
      // The Thread is not kept, so nothing here can join or stop it, and completion is known only
      // by polling isLoaded.
      thread.start();
  }
  
  /**
   * 処理の完了を判定するメソッド
   * @return 処理が完了していればtrue、未実行または実行中ならfalse
  */
  public final boolean isLoaded(){
    // True only after runUpdate has returned. It is false before start and during the load.
    return loaded;
  }
  /**
   * サブクラスで実装します。
   */
  public void update(){
    ;
  };
  
  /**
   * 未読み込みのリソースを読み込むメソッドです。
   */
  public void runUpdate(){
    // Loads every resource the cache does not yet hold.
    cache.update();
  }

  /**
   * Every accessor from here down passes its arguments to the cache unchanged; none of them checks
   * isLoaded first.
   */
  public final Object getBitmap(String id){
    return cache.getBitmap(id);
  }
  public final void loadBitmap(String prefix, boolean force){
    cache.loadBitmap(prefix, force);
  }
  public final void recycleBitmap(String key){
    cache.recycleBitmap(key);
  }
  /**
   * The subKey image is cut from srcKey at (x, y) with the given width and height, both in the
   * cache's terms.
   */
  public final void createSubBitmap(String srcKey, String subKey, int x, int y, int width, int height){
    cache.createSubBitmap(srcKey, subKey, x, y, width, height);
  }
  public final int getWidth(String key){
    return cache.getWidth(key);
  }
  public final int getHeight(String key){
    return cache.getHeight(key);
  }
}
