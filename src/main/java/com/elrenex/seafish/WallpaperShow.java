/*
 * Runs an Android live wallpaper that paints a background image stretched to the screen and two
 * groups of moving sprites over it, redrawing about every 33 ms while visible. The engine reads
 * its settings from shared preferences when constructed, then builds the sprite list in
 * initGraphics once the surface reports its size. drawFrame locks the canvas, draws everything
 * through drawScreen and reposts itself on the handler, so the animation loop is one pending
 * Runnable. A preference change updates the static setting fields and rebuilds every sprite.
 * Screen size, settings and the most recently decoded bitmaps live in static fields shared by all
 * engines.
 */
package com.elrenex.seafish;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.airpush.android.Airpush;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class WallpaperShow extends WallpaperService{
	//start prefs
    private static final int HORIZONTAL_OBJECT_FRAMES = 6;
    private static final int HORIZONTAL_OBJECT_FPS = 6;
    private static final int VERTICAL_OBJECT_FRAMES = 1;
    private static final int VERTICAL_OBJECT_FPS = 20;
    public static final String SHARED_PREFS_NAME = "settings";
    /**
     * The settings below hold their defaults until onSharedPreferenceChanged overwrites them; the
     * statics are shared by every engine, the two speed fields by every engine of this service
     * instance.
     */
    static int COUNT_PRIMEOBJECTS = 3;
    static int COUNT_SECONDOBJECTS = 15;
    int SPEED_PRIMEOBJECT = 10;
    int SPEED_SECONDOBJECTS = 20;
    private static int DIRECTION_Y_SECONDOBJECT = 1;
    private static int ENABLEPRIME_PRIMEOBJECT = 255;
    private static int BACKGROUND_NUMBER = 1;
    private static int PATH_PRIMEOBJECT = 0;
    private static int DIRECTION_X_PRIMEOBJECT = 1;
    //end prefs

    public static final String PREFERENCE_DIRECTION = "preference_direction";
    public static final String PREFERENCE_ENABLEPRIME = "preference_enableprime";
    public static final String PREFERENCE_BACKGROUND = "preference_background";
    public static final String PREFERENCE_PATHPRIME = "preference_pathprime";
    /**
     * One handler drives every frame; drawFrame and the lifecycle callbacks add and remove the
     * same draw_frame Runnable on it.
     */
    private final Handler mHandler = new Handler();
    
    /**
     * Holds the resource id picked from BACKGROUND_NUMBER; the bitmap itself is decoded into
     * backgroundImage.
     */
    private static int backGround = R.drawable.background_1;
    public static Bitmap backgroundImage;
    /**
     * Overwritten on each pass of the horizontal loop; each HorizontalObject is handed whichever
     * bitmaps these hold at the moment it is constructed.
     */
    public static Bitmap leftBitmap;
    public static Bitmap rightBitmap;
    public static Bitmap verticalBitmap;
    
    /**
     * Set in onSurfaceChanged and must be positive before initGraphics runs, because
     * Random.nextInt throws IllegalArgumentException for a bound of zero or less.
     */
    public static int screen_width =0;
    public static int screen_height =0;

	private int randnumStartPoint = 0;
	private int randnumStartPointHoriz = 0;
	private int randnumSpeed = 0;
	private int randnumSpeedHoriz = 0;
	private int randnumSpriteHoriz = 1;
	
	public static int randnumObjectTrack = 0;
	public static int randnumObjectType = 0;
	public static int randnumAlpha = 0;
	public static int down_up = 0;
	
	public static int curstartPointX = 0;
	
	
    @Override
    public Engine onCreateEngine() {
        return new RealWallpaperEngine();       
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
		// Runs once when the service is created, before any engine exists; the constructed object
		// is not kept in any field.
		new Airpush(getApplicationContext(), "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true, true);
	}
    
    class RealWallpaperEngine extends Engine
    		implements SharedPreferences.OnSharedPreferenceChangeListener
	{
    	private Context _context;
    	/**
    	 * Returns null until initGraphics has run for the first time, since that is where _context
    	 * is assigned.
    	 */
    	public Context getContext(){
            return _context;
		}    	
    	private SharedPreferences mPrefs;
        /**
         * Replaced by a new list on each initGraphics call, so rebuilding discards every sprite
         * and its current position.
         */
        private ArrayList<Renderable> _movingobjects;
        private boolean mVisible;
        
        private final Runnable draw_frame = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        
        RealWallpaperEngine() {
        	// A null key loads the settings without calling initGraphics, because the surface size
        	// is not known yet at construction.
        	mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
 	       	mPrefs.registerOnSharedPreferenceChangeListener(this);
 	       	onSharedPreferenceChanged(mPrefs, null);            
       }

        public void onDestroy() {
			super.onDestroy();
            // Removing the pending frame stops the loop from drawing after the engine is gone.
            mHandler.removeCallbacks(draw_frame);
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                // Dropping the pending callback halts animation while hidden; becoming visible
                // again restarts the loop through drawFrame.
                mHandler.removeCallbacks(draw_frame);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            super.onSurfaceChanged(holder, format, width, height);
            screen_width = width;
            screen_height = height;
            // Sprite start points and ranges depend on the new width and height, so every object
            // is rebuilt on each size change.
            initGraphics();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(draw_frame);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xStep, float yStep, int xPixels, int yPixels) {
            // Redraws at once on a scroll; drawFrame clears the pending frame first, so this does
            // not start a second loop.
            drawFrame();
        }

        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null, in which case nothing is drawn but the next frame is
                // still scheduled if visible.
                c = holder.lockCanvas();
                if (c != null) {
                    drawScreen(c);
                }
            } finally {
                // Posting in finally releases the canvas even if drawing throws.
                if (c != null) holder.unlockCanvasAndPost(c);
            }

            // Removing before posting keeps at most one pending draw_frame, whichever callback
            // triggered this frame.
            mHandler.removeCallbacks(draw_frame);
            if (mVisible) {
                // 33 ms between frames gives roughly 30 frames per second.
                mHandler.postDelayed(draw_frame, 33);
            }
        }

        void drawScreen(Canvas c){
        	       	
            c.save();

            // A black fill first, so any transparent areas of the background show black rather
            // than the previous frame.
            final Rect clear = new Rect(0, 0, screen_width, screen_height);
            Paint background = new Paint();
            background.setColor(Color.BLACK);
            c.drawRect(clear, background);

            // A null source rect draws the whole bitmap, scaled to cover the full screen whatever
            // its own size.
            c.drawBitmap(backgroundImage, null, new RectF(0,0,screen_width, screen_height),null);
            // Objects render in list order, so horizontal sprites are drawn first and vertical
            // ones on top of them.
            for(Renderable r: _movingobjects){
            	r.render(c);
            }
            c.restore();
        }
        
        void initGraphics(){
            _movingobjects = new ArrayList<Renderable>();               
            _context = getBaseContext();
            
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // Lets the system reclaim the decoded pixel memory and decode it again when the bitmap
		    // is next drawn.
		    options.inPurgeable = true;	
        
            // Values 0 to 3 pick the matching background; any other value falls back to
            // background_0.
            if(BACKGROUND_NUMBER == 0){
            	backGround = R.drawable.background_0;
            }else if(BACKGROUND_NUMBER == 1){
            	backGround = R.drawable.background_1;
            }else if(BACKGROUND_NUMBER == 2){
            	backGround = R.drawable.background_2;
            }else if(BACKGROUND_NUMBER == 3){
            	backGround = R.drawable.background_3;
            }else{ backGround = R.drawable.background_0;}

        backgroundImage =BitmapFactory.decodeResource(getContext().getResources(), backGround,options);

        int leftImage1 = R.drawable.sprite_left_01;
        int leftImage2 = R.drawable.sprite_left_02;
        int leftImage3 = R.drawable.sprite_left_03;
        int leftImage4 = R.drawable.sprite_left_04;
        int leftImage5 = R.drawable.sprite_left_05;
        int leftImage6 = R.drawable.sprite_left_06;
        int leftImage7 = R.drawable.sprite_left_07;
        int rightImage1 = R.drawable.sprite_right_01;
        int rightImage2 = R.drawable.sprite_right_02;
        int rightImage3 = R.drawable.sprite_right_03;
        int rightImage4 = R.drawable.sprite_right_04;
        int rightImage5 = R.drawable.sprite_right_05;
        int rightImage6 = R.drawable.sprite_right_06;
        int rightImage7 = R.drawable.sprite_right_07;
         
        // Seeded from the current time, so each rebuild gives a different layout.
        Random generator = new Random(new Date().getTime());
        for (int i = 0; i < COUNT_PRIMEOBJECTS; i++){       
            // Horizontal sprites get a random row from 0 to screen_height minus 1.
            randnumStartPointHoriz = generator.nextInt(screen_height);
            // Gives a speed from 5 to SPEED_PRIMEOBJECT; with the default 10, random times 6
            // truncates to 0 through 5, plus 5 gives 5 to 10.
            randnumSpeedHoriz = 0 + (int)(Math.random()*(SPEED_PRIMEOBJECT- 5 + 1)) +5;
            // Picks 1 to 7, used only from the eighth object on.
            randnumSpriteHoriz = 1 + (int)(Math.random()*7);
            // the first seven objects get fixed sprites, the rest a random one
            if(i == 0){
	        	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage1,options);
	        	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage1,options);
	        	curstartPointX=0;
	        	DIRECTION_X_PRIMEOBJECT=1;
            }else 
            if(i == 1){
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage2,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage2,options);
	        	curstartPointX=screen_width;
	        	DIRECTION_X_PRIMEOBJECT=-1;
            }else 
            if(i == 2){
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage3,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage3,options);
	        	curstartPointX=0;
	        	DIRECTION_X_PRIMEOBJECT=1;
            }else 
            if(i == 3){
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage4,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage4,options);
	        	curstartPointX=screen_width;
	        	DIRECTION_X_PRIMEOBJECT=-1;
            }else 
            if(i == 4){
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage5,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage5,options);
	        	curstartPointX=0;
	        	DIRECTION_X_PRIMEOBJECT=1;
            }else 
            if(i == 5){
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage6,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage6,options);
	        	curstartPointX=screen_width;
	        	DIRECTION_X_PRIMEOBJECT=-1;
            }else 
            if(i == 6){
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage7,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage7,options);
	        	curstartPointX=0;
	        	DIRECTION_X_PRIMEOBJECT=1;
            }else
            if ((randnumSpriteHoriz == 1) && (i != 0) && (i != 1) && (i != 2) && (i != 3) && (i != 4) && (i != 5) && (i != 6))
	        {
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage1,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage1,options);
	        	curstartPointX=screen_width;
	        	DIRECTION_X_PRIMEOBJECT=-1;
	        }else 
            if ((randnumSpriteHoriz == 2) && (i != 0) && (i != 1) && (i != 2) && (i != 3) && (i != 4) && (i != 5) && (i != 6))
	        {
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage2,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage2,options);
	        	curstartPointX=0;
	        	DIRECTION_X_PRIMEOBJECT=1;
	        }else
            if ((randnumSpriteHoriz == 3)  && (i != 0) && (i != 1) && (i != 2) && (i != 3) && (i != 4) && (i != 5) && (i != 6))
	        {
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage3,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage3,options);
	        	curstartPointX=screen_width;
	        	DIRECTION_X_PRIMEOBJECT=-1;
	        }else
            if ((randnumSpriteHoriz == 4) && (i != 0) && (i != 1) && (i != 2) && (i != 3) && (i != 4) && (i != 5) && (i != 6))
	        {
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage4,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage4,options);
	        	curstartPointX=0;
	        	DIRECTION_X_PRIMEOBJECT=1;
	        }else
            if ((randnumSpriteHoriz == 5) && (i != 0) && (i != 1) && (i != 2) && (i != 3) && (i != 4) && (i != 5) && (i != 6))
            {
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage5,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage5,options);
	        	curstartPointX=screen_width;
	        	DIRECTION_X_PRIMEOBJECT=-1;
            }else 
            if ((randnumSpriteHoriz == 6) && (i != 0) && (i != 1) && (i != 2) && (i != 3) && (i != 4) && (i != 5) && (i != 6))
	        {
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage6,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage6,options);
	        	curstartPointX=0;
	        	DIRECTION_X_PRIMEOBJECT=1;
	        }else
            if ((randnumSpriteHoriz == 7) && (i != 0) && (i != 1) && (i != 2) && (i != 3) && (i != 4) && (i != 5) && (i != 6))
	        {
            	leftBitmap =BitmapFactory.decodeResource(getContext().getResources(), leftImage7,options);
            	rightBitmap =BitmapFactory.decodeResource(getContext().getResources(), rightImage7,options);
	        	curstartPointX=screen_width;
	        	DIRECTION_X_PRIMEOBJECT=-1;
	        }    
            // The row is chosen per object while the x comes from the branch taken above.
            Point curstartPoint = new Point(curstartPointX, randnumStartPointHoriz);
            _movingobjects.add(new HorizontalObject(
                	leftBitmap,rightBitmap,
                	HORIZONTAL_OBJECT_FRAMES, HORIZONTAL_OBJECT_FPS, 
                	curstartPoint, randnumSpeedHoriz, ENABLEPRIME_PRIMEOBJECT, 
                	PATH_PRIMEOBJECT, DIRECTION_X_PRIMEOBJECT));                
        }
        
        int verticalImage1 = R.drawable.sprite_vert_01;
        int verticalImage2 = R.drawable.sprite_vert_02;
        int verticalImage3 = R.drawable.sprite_vert_03;
        int verticalImage4 = R.drawable.sprite_vert_04;
        int verticalImage5 = R.drawable.sprite_vert_05;
        int verticalImage6 = R.drawable.sprite_vert_06;
        int verticalImage7 = R.drawable.sprite_vert_07;
        
        for (int i = 0; i < COUNT_SECONDOBJECTS; i++){
            // Vertical sprites get a random column from 0 to screen_width minus 1.
            randnumStartPoint = generator.nextInt(screen_width);
            // Gives a speed from 1 to SPEED_SECONDOBJECTS; with the default 20, random times 20
            // truncates to 0 through 19, plus 1 gives 1 to 20.
            randnumSpeed = 0 + (int)(Math.random()*(SPEED_SECONDOBJECTS - 1 + 1)) +1;
            // Alpha from 50 to 255, since random times 206 truncates to 0 through 205.
            randnumAlpha = 50 + (int)(Math.random()*206);
            // Track is 0, 1 or 2 and type 0 to 6; each type value matches one of the seven checks
            // below, so verticalBitmap is always set for this object.
            randnumObjectTrack = generator.nextInt(3); 
           	randnumObjectType = generator.nextInt(7); 

        	if(randnumObjectType == 0){
        		verticalBitmap =BitmapFactory.decodeResource(getContext().getResources(), verticalImage1,options);
			}
           	if(randnumObjectType == 1){
           		verticalBitmap =BitmapFactory.decodeResource(getContext().getResources(), verticalImage2,options);
			}
           	if(randnumObjectType == 2){
           		verticalBitmap =BitmapFactory.decodeResource(getContext().getResources(), verticalImage3,options);
			}
           	if(randnumObjectType == 3){
           		verticalBitmap =BitmapFactory.decodeResource(getContext().getResources(), verticalImage4,options);
			}
           	if(randnumObjectType == 4){
           		verticalBitmap =BitmapFactory.decodeResource(getContext().getResources(), verticalImage5,options);
			}
           	if(randnumObjectType == 5){
           		verticalBitmap =BitmapFactory.decodeResource(getContext().getResources(), verticalImage6,options);
			}
           	if(randnumObjectType == 6){
           		verticalBitmap =BitmapFactory.decodeResource(getContext().getResources(), verticalImage7,options);
			}

                        
            // A y of -150 places the start point 150 pixels above the top edge of the screen.
            Point curstartPoint2 = new Point(randnumStartPoint, -150);
            _movingobjects.add(new VerticalObject(
            	verticalBitmap,
            	VERTICAL_OBJECT_FPS, VERTICAL_OBJECT_FRAMES, 
            	curstartPoint2, randnumSpeed, randnumObjectTrack,
            	randnumAlpha,DIRECTION_Y_SECONDOBJECT));
        }
        }
        
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
       	 try{ 
       		// Seek bar values are stored as ints; the defaults here repeat the field initializers
       		// so a missing key keeps the same behaviour.
       		SPEED_PRIMEOBJECT = prefs.getInt("seekBarPreferenceSPEEDPRIMEOBJECT", 10);
       		SPEED_SECONDOBJECTS = prefs.getInt("seekBarPreferenceSPEEDSECONDOBJECTS", 20);
       		COUNT_PRIMEOBJECTS = prefs.getInt("seekBarPreferenceCOUNTPRIMEOBJECTS", 3);
       		COUNT_SECONDOBJECTS = prefs.getInt("seekBarPreferenceCOUNTSECONDOBJECTS", 15);
       		// List values are stored as strings and parsed here, with defaults matching the field
       		// initializers.
       		DIRECTION_Y_SECONDOBJECT = Integer.parseInt(prefs.getString(PREFERENCE_DIRECTION, String.valueOf(1)));
       		ENABLEPRIME_PRIMEOBJECT = Integer.parseInt(prefs.getString(PREFERENCE_ENABLEPRIME, String.valueOf(255)));
       		BACKGROUND_NUMBER = Integer.parseInt(prefs.getString(PREFERENCE_BACKGROUND, String.valueOf(1)));
       		PATH_PRIMEOBJECT = Integer.parseInt(prefs.getString(PREFERENCE_PATHPRIME, String.valueOf(0)));
       	 }catch (NumberFormatException e){
       		 prefs.edit().commit();
       	 }
       	 // Only a real change rebuilds the sprites; the constructor's call passes null and leaves
       	 // that to onSurfaceChanged.
       	 if (key != null)
               initGraphics();
        }        
        
	}
    
}
