/*
 * Loads and holds the racing game's assets: sounds and music, 3D models and their textures, UI
 * sprite atlases, and pools of Bullet physics boxes keyed by the model they belong to.
 * load(Context) fills nearly every public field in one pass and seeds each moto body, road car and
 * coin model with one prebuilt physics object. takePhysicsObject and recyclePhysicsObject then
 * lend objects from those pools and build more on demand. The separate load(Context, GL10) only
 * prepares the loading-screen sprite, which releaseLoadingScreen frees. Sprites are read by key
 * through getSprite, which searches the UI atlases and then the help atlas until releaseUi drops
 * it.
 */
package com.solbelor.racingmoto.resources;

import android.content.Context;
import android.graphics.Bitmap;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.PhysicsObject;
import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.sound.MusicTrack;
import com.solbelor.glengine3d.sound.SoundClip;
import com.solbelor.glengine3d.sound.SoundManager;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.glengine3d.opengl.model.ModelData;
import com.solbelor.glengine3d.opengl.model.ModelLoader;
import com.solbelor.glengine3d.opengl.texture2.Texture;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.texture2.TextureRegionCache;
import com.solbelor.racingmoto.game.GameManager;
import com.gaemlknktack.rakingmotk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every field except physicsObjectPools starts null and is assigned by the load methods, so
 * readers must wait for load(Context) to return before using models, sounds or sprites.
 */
public class GameResources {
    // common
    public Model shelfBottomModel;
    public Model beijingModel;
    public Model station1Model;
    public Model station2Model;
    public Model carLightModel;
    public Model rateLineModel;
    public Model jingdengModel;
    /**
     * Three light models that share one texture with jingdengModel; set by load.
     */
    public Model[] jingdengLightModels;
    public Model dongModel;
    /**
     * MusicTrack fields come from SoundManager.createMusic and SoundClip fields from loadSound;
     * loadSounds sets all of them, and load(Context) runs it first.
     */
    public MusicTrack bgMusic;
    public MusicTrack runMusic;
    public MusicTrack menuMusic;
    public MusicTrack jingcheSound;
    public MusicTrack warningSound;
    public SoundClip oilFullSound;
    public SoundClip carTurnSound;
    public SoundClip hurtSound;
    public SoundClip combineSound;
    public SoundClip chainSound;
    public SoundClip clickSound;
    public SoundClip sound321Effect;
    public SoundClip eatCoinsSound;
    public SoundClip getCoinsSound;
    public SoundClip roadRunSound;

    /**
     * Atlas texture for the help screens, loaded only when the player is a first user and recycled
     * by releaseUi; it stays null otherwise.
     */
    private Texture helpTexture;
    /**
     * Regions read by getSprite, built from all nine UI atlases, ui_help.json among them.
     */
    public HashMap<String, TextureRegion> uiSprites;
    /**
     * Set only on the first-user path of load and set to null by releaseUi; getSprite checks for
     * null before reading it.
     */
    public HashMap<String, TextureRegion> helpSprites;

    /**
     * Set by load(Context, GL10) and handed back to TextureManager by releaseLoadingScreen.
     */
    private Texture loadingTexture;
    public TextureRegion loadingSprite;

    // ground
    public Model shadowTree1Model;
    public Model shadowTree2Model;
    public Model shadowTree4Model;
    public Model ground1Model;
    public Model ground2Model;
    public Model ground3Model;
    public Model tree1Model;
    public Model tree2Model;
    public Model tree3Model;
    public Model tree4Model;
    public Model witheredGrassModel;
    public Model roadGrassModel;

    public Model seaModel;

    /**
     * One rider model per moto: entry i comes from moto(i+1)-girl.data, the same order as
     * motoBodyModels.
     */
    public Model girlModels[];

    /**
     * Six gas sets of four models each: the first index picks gas_01 to gas_06, the second picks
     * the _1 to _4 file.
     */
    public Model[][] gasModels;

    public Texture gasTextures[];
    // moto
    public Model[] motoBodyModels;
    public Model motoWheel1Model;
    public Model motoWheel2Model;
    public Model motoWheel3Model;
    public Model motoWheel4Model;
    public Model motoWheel5Model;
    public Model motoWheel6Model;

    public Model moto3Wheel2Model;
    // road
    public Model roadCar1RedModel;
    public Model roadCar1YellowModel;
    public Model roadCar2GreenModel;
    public Model roadCar2YellowModel;
    public Model roadCar3RedModel;
    public Model roadCar4GreenModel;

    /**
     * Coin model; every physics box made for it, pooled or fresh, has mass 0f.
     */
    public Model coinModel;
    /**
     * Idle physics objects per model. load seeds one entry each for the six moto bodies, the six
     * road cars and the coin; any other model has no list here.
     */
    public HashMap<Model, ArrayList<PhysicsObject>> physicsObjectPools = new HashMap<Model, ArrayList<PhysicsObject>>();

    /**
     * Lends a physics object for the model: the front of its pool if one is idle, otherwise a new
     * box sized from the model bounds. The model must be one that load gave a pool, since the list
     * is used without a null check, and load(Context) must have run so motoBodyModels is set. The
     * caller keeps the object until it hands it back through recyclePhysicsObject.
     */
    public PhysicsObject takePhysicsObject(Model model) {
        ArrayList<PhysicsObject> list = physicsObjectPools
                .get(model);
        PhysicsObject physicsObject = null;
        // A fresh object is built like the pooled one of its model: mass 0f for the coin, so
        // extra coins stay where they are launched, 1000f for the moto bodies, with the 0.1f
        // shrink of motos 3 to 5, and 3000f for the road cars.
        if (list.size() == 0) {
            // indexOf gives -1 for any model outside motoBodyModels. Example: coinModel gives -1,
            // no shrink, mass 0f; roadCar3RedModel gives -1, no shrink, mass 3000f;
            // motoBodyModels[4] gives 4, shrink 0.1f, mass 1000f.
            int moto = Arrays.asList(motoBodyModels).indexOf(model);
            float shrink = moto >= 3 ? 0.1f : 0f;
            // With bounds of 2.0 by 1.2 by 3.0, a moto at index 3 or above gets half extents 0.9,
            // 0.5, 1.5, and one at a lower index gets 1.0, 0.6, 1.5.
            physicsObject = Bullet
                    .createPhysicsObject(new BoxShape(model.getBounds().getWidth() / 2 - shrink,
                            model.getBounds().getHeight() / 2 - shrink, model.getBounds().getDepth()
                            / 2), model == coinModel ? 0f : moto >= 0 ? 1000f : 3000f, null);
        } else {
            // Taking from index 0 while recycle appends at the end makes each pool first-in,
            // first-out.
            physicsObject = list.remove(0);
        }
        return physicsObject;
    }

    /**
     * Puts an object back in its model's pool at the end, so it is lent again only after the
     * objects already idle. The list grows by one with every return and has no cap. The model must
     * be one that load gave a pool, as the list is used directly.
     */
    public void recyclePhysicsObject(Model model, PhysicsObject physicsObject) {
        ArrayList<PhysicsObject> list = physicsObjectPools
                .get(model);
        list.add(physicsObject);
    }

    /**
     * Creates the streamed music tracks first and then the short sound clips, all through the
     * shared SoundManager; only some of them get an explicit volume here.
     */
    private void loadSounds(Context context) {
        bgMusic = SoundManager.getInstance().createMusic(context,
                R.raw.bg2);
        // bgMusic gets 1f for both values and runMusic half that; the other tracks get no
        // setVolume call here.
        bgMusic.setVolume(1f, 1f);
        runMusic = SoundManager.getInstance().createMusic(context,
                R.raw.run);
        runMusic.setVolume(0.5f, 0.5f);

        menuMusic = SoundManager.getInstance().createMusic(context,
                R.raw.menu_bg);
        jingcheSound = SoundManager.getInstance().createMusic(context,
                R.raw.jingche);
        warningSound = SoundManager.getInstance().createMusic(context,
                R.raw.waring);

        carTurnSound = SoundManager.getInstance().loadSound(context,
                R.raw.car_turn);
        // The turn and click clips are set to half volume; the other clips get no setVolume call
        // here.
        carTurnSound.setVolume(0.5f);
        hurtSound = SoundManager.getInstance().loadSound(context, R.raw.hurt);
        combineSound = SoundManager.getInstance().loadSound(context,
                R.raw.combine);
        chainSound = SoundManager.getInstance().loadSound(context, R.raw.chain);
        clickSound = SoundManager.getInstance().loadSound(context, R.raw.click);
        clickSound.setVolume(0.5f);
        sound321Effect = SoundManager.getInstance().loadSound(context,
                R.raw.sound321);
        eatCoinsSound = SoundManager.getInstance().loadSound(context,
                R.raw.eat_coins);
        getCoinsSound = SoundManager.getInstance().loadSound(context,
                R.raw.get_coins);
        roadRunSound = SoundManager.getInstance().loadSound(context,
                R.raw.road_run);
        oilFullSound = SoundManager.getInstance().loadSound(context,
                R.raw.oilfull);
    }

    /**
     * Looks the key up in uiSprites first and falls back to helpSprites while that map exists, so
     * a key found in both resolves to the uiSprites region. A key found in neither throws
     * IllegalArgumentException rather than returning null, so callers never receive a null region.
     * load(Context) must have run first, as uiSprites is read without a null check.
     */
    public TextureRegion getSprite(String key) {
        TextureRegion textureRegion = uiSprites.get(key);
        // helpSprites is null when the player was not a first user at load time, and again after
        // releaseUi.
        if (textureRegion == null && helpSprites != null) {
            textureRegion = helpSprites.get(key);
        }

        if (textureRegion == null) {
            throw new IllegalArgumentException("unexisted key:" + key);
        }

        return textureRegion;
    }

    /**
     * Frees the help atlas texture and drops its sprite map. It expects the first-user path of
     * load to have set helpSprites, because clear() is called on it directly, and it is meant to
     * run once. Afterwards getSprite no longer searches help regions.
     */
    public void releaseUi() {
        TextureManager.getInstance().recycleTexture(helpTexture);
        helpTexture = null;
        // Clearing before dropping the field also empties the map for any code still holding the
        // same reference.
        helpSprites.clear();
        helpSprites = null;
    }

    /**
     * Loads the in-game assets in a fixed order: sounds, the optional help atlas, scenery models,
     * motos with their physics pools, road cars with theirs, shadows, the coin and its pool, gas
     * and jingdeng models, and last the UI atlases. It must finish before getSprite,
     * takePhysicsObject or any model field is used.
     */
    public void load(Context context) {
        loadSounds(context);
        // The help atlas exists only for a first user; ARGB_4444 stores two bytes per pixel, half
        // of ARGB_8888, while keeping an alpha channel.
        if (GameManager.playerData.isFirstUser) {
            Texture.TextureOptions textureOptions = new Texture.TextureOptions();
            textureOptions.pixelConfig = Bitmap.Config.ARGB_4444;
            helpTexture = TextureManager.getInstance().loadTextureAndWait(
                    context.getResources(), R.drawable.ui_help, textureOptions);
            helpSprites = TextureManager.getInstance().loadAtlas(context,
                    "ui_help.json", helpTexture);
        }

        // The dangban texture is loaded as a texture object and passed to loadModelWithTexture,
        // unlike the loadModel calls that take a drawable id.
        Texture dangbanTexture = TextureManager.getInstance()
                .loadMipmapTexture(context.getResources(), R.drawable.dangban);
        shelfBottomModel = ModelLoader.getInstance().loadModelWithTexture(
                context, "shelf_bottom.data", dangbanTexture);

        beijingModel = ModelLoader.getInstance().loadModel(context,
                "beijing.data", R.drawable.beijing);

        dongModel = ModelLoader.getInstance().loadModel(context, "dong.data",
                R.drawable.dong);
        // Both stations reuse station.data and differ only in drawable.
        station1Model = ModelLoader.getInstance().loadModel(context,
                "station.data", R.drawable.station1);
        station2Model = ModelLoader.getInstance().loadModel(context,
                "station.data", R.drawable.station2);
        carLightModel = ModelLoader.getInstance().loadModel(context,
                "carlight.data", R.drawable.carlight);
        rateLineModel = ModelLoader.getInstance().loadModel(context,
                "rateline.data", R.drawable.rateline);
        // Fixed at six, one per moto, filled in index order.
        girlModels = new Model[6];
        girlModels[0] = ModelLoader.getInstance().loadModel(context,
                "moto1-girl.data", R.drawable.girl);
        girlModels[1] = ModelLoader.getInstance().loadModel(context,
                "moto2-girl.data", R.drawable.girl);
        girlModels[2] = ModelLoader.getInstance().loadModel(context,
                "moto3-girl.data", R.drawable.girl);
        girlModels[3] = ModelLoader.getInstance().loadModel(context,
                "moto4-girl.data", R.drawable.girl);
        girlModels[4] = ModelLoader.getInstance().loadModel(context,
                "moto5-girl.data", R.drawable.girl);
        girlModels[5] = ModelLoader.getInstance().loadModel(context,
                "moto6-girl.data", R.drawable.girl);

        moto3Wheel2Model = ModelLoader.getInstance().loadModel(context,
                "moto3wheel2.data", R.drawable.moto3);
        // One mipmapped tree texture is shared by tree1, tree2 and tree4; tree3 loads its own
        // drawable.
        Texture treeTexture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.tree);

        // Ground 1 and 2 load their model data first and then build the model from it with a
        // drawable id.
        ModelData ground1ModelData = ModelLoader.getInstance().loadModelData(
                context, "ground1.data");
        ModelData ground2ModelData = ModelLoader.getInstance().loadModelData(
                context, "ground2.data");

        ground1Model = ModelLoader.getInstance().buildModel(context,
                ground1ModelData, R.drawable.ground1);
        ground2Model = ModelLoader.getInstance().buildModel(context,
                ground2ModelData, R.drawable.ground2);
        ground3Model = ModelLoader.getInstance().loadModel(context,
                "ground3.data", R.drawable.ground3);
        tree3Model = ModelLoader.getInstance().loadModel(context, "tree3.data",
                R.drawable.tree3);

        // moto
        motoWheel1Model = ModelLoader.getInstance().loadModel(context,
                "moto1wheel.data", R.drawable.moto1);
        // The wheels take drawable ids moto1 to moto6, the same images that later back the body
        // textures.
        motoWheel2Model = ModelLoader.getInstance().loadModel(context,
                "moto2wheel.data", R.drawable.moto2);
        motoWheel3Model = ModelLoader.getInstance().loadModel(context,
                "moto3wheel.data", R.drawable.moto3);
        motoWheel4Model = ModelLoader.getInstance().loadModel(context,
                "moto4wheel.data", R.drawable.moto4);
        motoWheel5Model = ModelLoader.getInstance().loadModel(context,
                "moto5wheel.data", R.drawable.moto5);
        motoWheel6Model = ModelLoader.getInstance().loadModel(context,
                "moto6wheel.data", R.drawable.moto6);

        tree1Model = ModelLoader.getInstance().loadModelWithTexture(context,
                "tree1.data", treeTexture);
        tree2Model = ModelLoader.getInstance().loadModelWithTexture(context,
                "tree2.data", treeTexture);

        roadGrassModel = ModelLoader.getInstance().loadModel(context,
                "roadgrass.data", R.drawable.roadgrass);

        // Sea and withered grass reuse roadgrass.data with other drawables, so the three share
        // geometry and differ in texture.
        seaModel = ModelLoader.getInstance().loadModel(context,
                "roadgrass.data", R.drawable.sea);

        witheredGrassModel = ModelLoader.getInstance().loadModel(context,
                "roadgrass.data", R.drawable.witheredgrass);
        tree4Model = ModelLoader.getInstance().loadModelWithTexture(context,
                "tree4.data", treeTexture);

        // The body textures are loaded as separate mipmap texture objects, even though the wheel
        // models above use the same drawables by id.
        Texture moto1Texture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.moto1);
        Texture moto2Texture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.moto2);
        Texture moto3Texture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.moto3);
        Texture moto4Texture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.moto4);
        Texture moto5Texture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.moto5);
        Texture moto6Texture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.moto6);

        ModelData moto1DataBody = ModelLoader.getInstance().loadModelData(
                context, "moto1body.data");
        ModelData moto2DataBody = ModelLoader.getInstance().loadModelData(
                context, "moto2body.data");
        ModelData moto3DataBody = ModelLoader.getInstance().loadModelData(
                context, "moto3body.data");
        ModelData moto4DataBody = ModelLoader.getInstance().loadModelData(
                context, "moto4body.data");
        ModelData moto5DataBody = ModelLoader.getInstance().loadModelData(
                context, "moto5body.data");
        ModelData moto6DataBody = ModelLoader.getInstance().loadModelData(
                context, "moto6body.data");
        // Bodies are built in index order 0 to 5; takePhysicsObject identifies a moto and its box
        // size by this index.
        motoBodyModels = new Model[6];

        motoBodyModels[0] = ModelLoader.getInstance().buildModelWithTexture(
                moto1DataBody, moto1Texture);
        motoBodyModels[1] = ModelLoader.getInstance().buildModelWithTexture(
                moto2DataBody, moto2Texture);
        motoBodyModels[2] = ModelLoader.getInstance().buildModelWithTexture(
                moto3DataBody, moto3Texture);
        motoBodyModels[3] = ModelLoader.getInstance().buildModelWithTexture(
                moto4DataBody, moto4Texture);
        motoBodyModels[4] = ModelLoader.getInstance().buildModelWithTexture(
                moto5DataBody, moto5Texture);
        motoBodyModels[5] = ModelLoader.getInstance().buildModelWithTexture(
                moto6DataBody, moto6Texture);
        // Seeds one 1000f box for each of motos 0 to 2, with half extents taken straight from the
        // bounds. These boxes must match what takePhysicsObject builds later for the same model,
        // or pooled and fresh objects would collide differently.
        for (int i = 0; i < 3; i++) {
            ArrayList<PhysicsObject> physicsObjectList = new ArrayList<PhysicsObject>();

            PhysicsObject physicsObject = Bullet.createPhysicsObject(
                    new BoxShape(motoBodyModels[i].getBounds().getWidth() / 2,
                            motoBodyModels[i].getBounds().getHeight() / 2,
                            motoBodyModels[i].getBounds().getDepth() / 2), 1000f, null);
            physicsObjectList.add(physicsObject);
            physicsObjectPools.put(motoBodyModels[i], physicsObjectList);
        }

        // the last three motos get a slightly smaller box in the first two axes
        for (int i = 3; i < 6; i++) {
            ArrayList<PhysicsObject> physicsObjectList = new ArrayList<PhysicsObject>();

            PhysicsObject physicsObject = Bullet.createPhysicsObject(
                    new BoxShape(motoBodyModels[i].getBounds().getWidth() / 2 - 0.1f,
                            motoBodyModels[i].getBounds().getHeight() / 2 - 0.1f,
                            motoBodyModels[i].getBounds().getDepth() / 2), 1000f, null);
            physicsObjectList.add(physicsObject);
            physicsObjectPools.put(motoBodyModels[i], physicsObjectList);
        }

        // road
        Texture roadCar1RedTexture = TextureManager.getInstance()
                .loadMipmapTexture(context.getResources(),
                        R.drawable.roadcar01_red);
        Texture roadCar1YellowTexture = TextureManager.getInstance()
                .loadMipmapTexture(context.getResources(),
                        R.drawable.roadcar01_yellow);
        Texture roadCar2GreenTexture = TextureManager.getInstance()
                .loadMipmapTexture(context.getResources(),
                        R.drawable.roadcar02_green);
        Texture roadCar2YellowTexture = TextureManager.getInstance()
                .loadMipmapTexture(context.getResources(),
                        R.drawable.roadcar02_yellow);
        Texture roadCar3RedTexture = TextureManager.getInstance()
                .loadMipmapTexture(context.getResources(),
                        R.drawable.roadcar03_red);
        Texture roadCar4GreenTexture = TextureManager.getInstance()
                .loadMipmapTexture(context.getResources(),
                        R.drawable.roadcar04_green);

        // Four geometry files serve six road-car models: roadcar01 and roadcar02 each back two
        // colors.
        ModelData roadCar1Data = ModelLoader.getInstance().loadModelData(
                context, "roadcar01.data");
        ModelData roadCar2Data = ModelLoader.getInstance().loadModelData(
                context, "roadcar02.data");
        ModelData roadCar3Data = ModelLoader.getInstance().loadModelData(
                context, "roadcar03.data");
        ModelData roadCar4Data = ModelLoader.getInstance().loadModelData(
                context, "roadcar04.data");
        roadCar1RedModel = ModelLoader.getInstance().buildModelWithTexture(
                roadCar1Data, roadCar1RedTexture);
        roadCar1YellowModel = ModelLoader.getInstance().buildModelWithTexture(
                roadCar1Data, roadCar1YellowTexture);
        roadCar2GreenModel = ModelLoader.getInstance().buildModelWithTexture(
                roadCar2Data, roadCar2GreenTexture);
        roadCar2YellowModel = ModelLoader.getInstance().buildModelWithTexture(
                roadCar2Data, roadCar2YellowTexture);
        roadCar3RedModel = ModelLoader.getInstance().buildModelWithTexture(
                roadCar3Data, roadCar3RedTexture);
        roadCar4GreenModel = ModelLoader.getInstance().buildModelWithTexture(
                roadCar4Data, roadCar4GreenTexture);
        // Each road car gets its own pool entry holding one 3000f box sized from that model's
        // bounds, matching the mass takePhysicsObject uses for non-moto, non-coin models.
        ArrayList<PhysicsObject> roadCar1RedList = new ArrayList<PhysicsObject>();
        PhysicsObject roadCarRedObject = Bullet.createPhysicsObject(
                new BoxShape(roadCar1RedModel.getBounds().getWidth() / 2,
                        roadCar1RedModel.getBounds().getHeight() / 2, roadCar1RedModel
                        .getBounds().getDepth() / 2), 3000f, null);
        roadCar1RedList.add(roadCarRedObject);
        physicsObjectPools.put(roadCar1RedModel, roadCar1RedList);

        ArrayList<PhysicsObject> roadCar1YellowList = new ArrayList<PhysicsObject>();

        PhysicsObject roadCar1YellowObject = Bullet.createPhysicsObject(
                new BoxShape(roadCar1YellowModel.getBounds().getWidth() / 2,
                        roadCar1YellowModel.getBounds().getHeight() / 2,
                        roadCar1YellowModel.getBounds().getDepth() / 2), 3000f, null);
        roadCar1YellowList.add(roadCar1YellowObject);
        physicsObjectPools.put(roadCar1YellowModel, roadCar1YellowList);

        ArrayList<PhysicsObject> roadCar2GreenList = new ArrayList<PhysicsObject>();
        PhysicsObject roadCar2GreenObject = Bullet.createPhysicsObject(
                new BoxShape(roadCar2GreenModel.getBounds().getWidth() / 2,
                        roadCar2GreenModel.getBounds().getHeight() / 2,
                        roadCar2GreenModel.getBounds().getDepth() / 2), 3000f, null);
        roadCar2GreenList.add(roadCar2GreenObject);
        physicsObjectPools.put(roadCar2GreenModel, roadCar2GreenList);

        ArrayList<PhysicsObject> roadCar2YellowList = new ArrayList<PhysicsObject>();
        PhysicsObject roadCar2YellowObject = Bullet.createPhysicsObject(
                new BoxShape(roadCar2YellowModel.getBounds().getWidth() / 2,
                        roadCar2YellowModel.getBounds().getHeight() / 2,
                        roadCar2YellowModel.getBounds().getDepth() / 2), 3000f, null);
        roadCar2YellowList.add(roadCar2YellowObject);
        physicsObjectPools.put(roadCar2YellowModel, roadCar2YellowList);

        ArrayList<PhysicsObject> roadCar3RedList = new ArrayList<PhysicsObject>();
        PhysicsObject roadCar3RedObject = Bullet.createPhysicsObject(
                new BoxShape(roadCar3RedModel.getBounds().getWidth() / 2,
                        roadCar3RedModel.getBounds().getHeight() / 2, roadCar3RedModel
                        .getBounds().getDepth() / 2), 3000f, null);
        roadCar3RedList.add(roadCar3RedObject);
        physicsObjectPools.put(roadCar3RedModel, roadCar3RedList);

        ArrayList<PhysicsObject> roadCar4GreenList = new ArrayList<PhysicsObject>();
        PhysicsObject roadCar4GreenObject = Bullet.createPhysicsObject(
                new BoxShape(roadCar4GreenModel.getBounds().getWidth() / 2,
                        roadCar4GreenModel.getBounds().getHeight() / 2,
                        roadCar4GreenModel.getBounds().getDepth() / 2), 3000f, null);
        roadCar4GreenList.add(roadCar4GreenObject);
        physicsObjectPools.put(roadCar4GreenModel, roadCar4GreenList);

        // All three tree shadows share the all_shadow texture.
        Texture shadowTexture = TextureManager.getInstance().loadMipmapTexture(
                context.getResources(), R.drawable.all_shadow);
        shadowTree1Model = ModelLoader.getInstance().loadModelWithTexture(
                context, "shadow_tree1.data", shadowTexture);
        shadowTree2Model = ModelLoader.getInstance().loadModelWithTexture(
                context, "shadow_tree2.data", shadowTexture);
        shadowTree4Model = ModelLoader.getInstance().loadModelWithTexture(
                context, "shadow_tree4.data", shadowTexture);
        coinModel = ModelLoader.getInstance().loadModel(context, "coin.data",
                R.drawable.coin);

        // The coin pool starts with one massless box, and takePhysicsObject builds any further
        // coin boxes with the same 0f mass.
        ArrayList<PhysicsObject> coinList = new ArrayList<PhysicsObject>();
        PhysicsObject coinObject = Bullet.createPhysicsObject(new BoxShape(
                        coinModel.getBounds().getWidth() / 2,
                        coinModel.getBounds().getHeight() / 2,
                        coinModel.getBounds().getDepth() / 2), 0f,
                null);
        coinList.add(coinObject);
        physicsObjectPools.put(coinModel, coinList);
        // oil
        gasTextures = new Texture[6];
        gasModels = new Model[6][4];
        gasTextures[0] = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.gas_01);
        gasTextures[1] = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.gas_02);
        gasTextures[2] = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.gas_03);
        gasTextures[3] = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.gas_04);
        gasTextures[4] = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.gas_05);
        gasTextures[5] = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.gas_06);

        gasModels[0][0] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_01_1.data", gasTextures[0]);
        gasModels[0][1] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_01_2.data", gasTextures[0]);
        gasModels[0][2] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_01_3.data", gasTextures[0]);
        gasModels[0][3] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_01_4.data", gasTextures[0]);

        gasModels[1][0] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_02_1.data", gasTextures[0]);
        gasModels[1][1] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_02_2.data", gasTextures[0]);
        gasModels[1][2] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_02_3.data", gasTextures[0]);
        gasModels[1][3] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_02_4.data", gasTextures[0]);

        gasModels[2][0] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_03_1.data", gasTextures[0]);
        gasModels[2][1] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_03_2.data", gasTextures[0]);
        gasModels[2][2] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_03_3.data", gasTextures[0]);
        gasModels[2][3] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_03_4.data", gasTextures[0]);

        gasModels[3][0] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_04_1.data", gasTextures[0]);
        gasModels[3][1] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_04_2.data", gasTextures[0]);
        gasModels[3][2] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_04_3.data", gasTextures[0]);
        gasModels[3][3] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_04_4.data", gasTextures[0]);
        gasModels[4][0] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_05_1.data", gasTextures[0]);
        gasModels[4][1] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_05_2.data", gasTextures[0]);
        gasModels[4][2] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_05_3.data", gasTextures[0]);
        gasModels[4][3] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_05_4.data", gasTextures[0]);
        gasModels[5][0] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_06_1.data", gasTextures[0]);
        gasModels[5][1] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_06_2.data", gasTextures[0]);
        gasModels[5][2] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_06_3.data", gasTextures[0]);
        gasModels[5][3] = ModelLoader.getInstance().loadModelWithTexture(
                context, "gas_06_4.data", gasTextures[0]);

        // jingdeng
        jingdengLightModels = new Model[3];
        Texture jingdengTexture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.jingdeng);
        jingdengLightModels[0] = ModelLoader.getInstance()
                .loadModelWithTexture(context, "jingdeng_light1.data",
                        jingdengTexture);
        jingdengLightModels[1] = ModelLoader.getInstance()
                .loadModelWithTexture(context, "jingdeng_light2.data",
                        jingdengTexture);
        jingdengLightModels[2] = ModelLoader.getInstance()
                .loadModelWithTexture(context, "jingdeng_light3.data",
                        jingdengTexture);
        jingdengModel = ModelLoader.getInstance().loadModelWithTexture(context,
                "jingdeng.data", jingdengTexture);

        // ui

        Texture ui0Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui_help);
        Texture ui1Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui1);

        Texture ui2Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui2);

        Texture ui3Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui3);

        Texture ui4Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui4);

        Texture ui5Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui5);

        Texture ui7Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui7);

        Texture ui8Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui8);

        Texture ui9Texture = TextureManager.getInstance().loadTexture(
                context.getResources(), R.drawable.ui9);

        // uiTextures and fileNames are parallel: the atlas at position i is read with the texture
        // at position i, ui_help.json with ui0Texture included, so an entry added to one array
        // needs the same position in the other. ui0Texture is a local load of the ui_help
        // drawable, apart from helpTexture, and releaseUi recycles only helpTexture.
        Texture[] uiTextures = new Texture[] {

        ui0Texture, ui1Texture, ui2Texture, ui3Texture, ui4Texture,
                ui5Texture, ui7Texture, ui8Texture, ui9Texture
                };
        String[] fileNames = new String[] { "ui_help.json",

        "ui1.json", "ui2.json", "ui3.json", "ui4.json", "ui5.json", "ui7.json",
                "ui8.json", "ui9.json" };
        // The result replaces uiSprites as a whole; getSprite searches this map before the help
        // map.
        uiSprites = TextureManager.getInstance().loadAtlases(context,
                fileNames, uiTextures);
        Logger.debug("load end");
    }

    /**
     * Prepares only the loading-screen sprite and touches no other asset field, so it does not
     * depend on load(Context). It passes the GL10 handle to loadTextureImmediate, and RGB_565
     * stores the image at two bytes per pixel with no alpha channel.
     */
    public void load(Context context, GL10 gl) {

        Texture.TextureOptions textureOptions = new Texture.TextureOptions();
        textureOptions.pixelConfig = Bitmap.Config.RGB_565;
        // loading texture
        loadingTexture = TextureManager.getInstance().loadTextureImmediate(gl,
                context.getResources(), R.drawable.loading, textureOptions);
        // A fixed region of 480 by 854 starting at the texture origin; a loading image of another
        // size would need these numbers changed.
        loadingSprite = TextureRegionCache.getInstance().getRegion(
                loadingTexture, 0f, 0f, 480f, 854f);
    }

    /**
     * Resolves each key through getSprite and keeps the argument order, so sprites[i] belongs to
     * keys[i]. No keys give an empty array, and an unknown key throws from getSprite before any
     * array is returned.
     */
    public TextureRegion[] getSprites(String... keys) {
        TextureRegion[] sprites = new TextureRegion[keys.length];

        for (int i = 0; i < keys.length; i++) {
            sprites[i] = getSprite(keys[i]);
        }
        return sprites;
    }

    /**
     * Gives the loading texture back to TextureManager and sets loadingSprite to null. The
     * loadingTexture field keeps its reference, and load(Context, GL10) must run again before
     * loadingSprite is set once more.
     */
    public void releaseLoadingScreen() {
        TextureManager.getInstance().recycleTexture(loadingTexture);
        loadingSprite = null;
    }
}
