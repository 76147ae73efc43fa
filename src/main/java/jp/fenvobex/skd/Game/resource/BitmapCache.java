/*
 * Lazily decodes bitmap resources named by the public static int fields of a resource class and
 * keeps them in a map by name. findBitmap is the read path: a missing or recycled entry is
 * reloaded through loadIfMissing, and a null result falls back to the "dummy" entry. update loads
 * every field not yet mapped through getOrLoadBitmap, so the base class's name lists pick the
 * pixel format and whether the bitmap is recycled at once.
 */
package jp.fenvobex.skd.Game.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/*
 * ビットマップをキャッシュするクラスです。
 */
public final class BitmapCache extends ResourceCache{
  Resources resources;
  Class     resourceClass;
  /**
   * Maps a resource name or sub-image key to its Bitmap; entries may hold recycled bitmaps, which
   * findBitmap reloads.
   */
  protected Map bitmaps;
  
  public BitmapCache(Resources resources, Class resourceClass){
    this.resources = resources;
    this.resourceClass = resourceClass;

    this.bitmaps = new HashMap();
  }
  
  /**
   * 指定リソースを読み込むメソッド
   *
   * @param id 読み込むイメージのID
   * @param force trueならARGB_8888、falseならARGB_4444で読み込む
   */
  private Bitmap loadBitmapFromResource(String id, boolean force){
    BitmapFactory.Options opt = new BitmapFactory.Options();
    if(force){
      opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }else{
      // ARGB_4444 takes two bytes per pixel instead of four, halving memory at the cost of colour
      // depth.
      opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
    }
    Bitmap image=null;
    try{
        image = BitmapFactory.decodeResource(resources, resourceClass.getField(id).getInt(null),opt);
        bitmaps.put(id, image);
    }catch(OutOfMemoryError ofm){
      boolean loadFlag=false;
      // リトライ処理
      for(int retryCount=0; retryCount < 5; retryCount ++){
        try{
            System.gc();
            // 1秒待ちます。
            TimeUnit.MILLISECONDS.sleep(1000);
        }catch(InterruptedException e){
            // An interrupted pause is only printed; the decode is still attempted.
            e.printStackTrace();
        }
        try{
          image = BitmapFactory.decodeResource(resources, resourceClass.getField(id).getInt(null),opt);
          bitmaps.put(id, image);
          loadFlag=true;
          break;
        }catch(OutOfMemoryError e){
          // 回復しなかったらループ
        }catch(Exception e){
          throw new RuntimeException("Fail LoadImage__ id="+id,e);
        }
      } // for(リトライ)
      if(loadFlag==false){
        throw new RuntimeException("Fail LoadImage(OutOfMemory) id="+id,ofm);
      }
    }catch(Exception e){
      throw new RuntimeException("Fail LoadImage id="+id,e);
    }
    return image;
  }
  
  /**
   * 指定リソースをデコード後すぐにリサイクルしてマップに追加するメソッド
   *
   * @param id 読み込むイメージのID
   * @param force trueならARGB_8888、falseならARGB_4444でデコードする
   */
  private Bitmap decodeBitmapSafe(String id, boolean force){
    BitmapFactory.Options opt = new BitmapFactory.Options();
    if(force){
      opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }else{
      opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
    }
    Bitmap image = null;
    try{
        image = BitmapFactory.decodeResource(resources, resourceClass.getField(id).getInt(null),opt);
        // Stored already recycled, so the name has a map entry and update skips it, while
        // findBitmap decodes it again on first real use.
        image.recycle();
        bitmaps.put(id, image);
    }catch(OutOfMemoryError ofm){
      // Out of memory here is not retried: the entry is left unset and null is returned.
      System.out.println("OutOfMemory so skip load ID="+id);
      image = null;
    }catch(Exception e){
      throw new RuntimeException("Fail LoadImage id="+id,e);
    }
    return image;
  }
  
  /**
   * 指定リソースを読み込むメソッド
   *
   * @param key リソースのID
   * @return 読み込んだ画像。
   */
  private Bitmap findBitmap(String key){
      Bitmap image = (Bitmap)bitmaps.get(key);
      if(image == null){
        image = (Bitmap)this.loadIfMissing(key);
        if(image == null){
          // Itself null if no "dummy" entry is loaded, which getWidth and getHeight turn into 0.
          image = (Bitmap)bitmaps.get("dummy");
        }
      }else if(image.isRecycled()){
        // リサイクル済みなら再ロードを実行します。
        image = (Bitmap)this.loadIfMissing(key);
        if(image == null){
          image = (Bitmap)bitmaps.get("dummy");
        }
      }else{
        if(image == null){
          image = (Bitmap)bitmaps.get("dummy");
        }
      }
      return image;
  }
  
  /**
   * 指定のIDのイメージを取得するためのゲッター
   *
   * @param key リソースのID
   * @return イメージ
   */
  @Override
  public final Object getBitmap(String key){
    return this.findBitmap(key);
  }
  @Override
  final protected Object loadBitmap(String key, boolean force){
      return this.loadBitmapFromResource(key,force);
  }
  /**
   * 未読み込みのリソースを全て読み込みます。
   */
  @Override
  protected final void update(){
    Field[] fields = resourceClass.getFields();
    for(int i=0; i < fields.length; i++){
        Field field= fields[i];
        // Only names with no map entry are loaded, so repeated calls decode nothing twice;
        // recycled entries still count as present.
        if(this.bitmaps.get(field.getName())==null){
            this.getOrLoadBitmap(field.getName());
        }
    }
  }
  /**
   * サブ画像を生成する
   * @param srcKey
   * @param subKey
   * @param x
   * @param y
   * @param width
   * @param height
   */
  @Override
  protected final void createSubBitmap(String srcKey, String subKey, int x, int y, int width, int height){
    
    // The source goes through findBitmap, so it is loaded first if needed; the result is stored
    // under subKey beside resource entries.
    bitmaps.put(subKey, Bitmap.createBitmap(this.findBitmap(srcKey), x, y, width, height));
  }
  /**
   * イメージのサイズを返します
   *
   * @param key リソースのID
   * @return イメージの横の長さ。存在しなければ0
   */
  @Override
  public final int getWidth(String key){
    Bitmap image = this.findBitmap(key);
    return (image == null) ? 0 : image.getWidth();
  }
  /**
   * デコード後すぐにリサイクルしてキャッシュに登録します。
   */
  @Override
  final protected Object decodeBitmap(String key, boolean force){
    return this.decodeBitmapSafe(key, force);
  }
  /**
   * イメージのサイズを返します
   *
   * @param key リソースのID
   * @return イメージの高さ。存在しなければ0
   */
  @Override
  public final int getHeight(String key){
    Bitmap image = this.findBitmap(key);
    return (image == null) ? 0 : image.getHeight();
  }

  /**
   * ビットマップをリサイクルします。
   * @param key
   */
  @Override
  final protected void recycleBitmap(String key){
    Bitmap bm=(Bitmap)this.bitmaps.get(key);
    if(bm!=null){
      // The entry stays in the map; the next findBitmap sees it recycled and decodes it again.
      bm.recycle();
    }
  }
}
