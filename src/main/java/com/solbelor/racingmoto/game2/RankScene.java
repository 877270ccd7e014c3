/*
 * Builds and runs the ranking screen shown before a race. It is a 2D scene with a scrolling
 * leaderboard, a daily-life gauge with a refill countdown, share and invite buttons, and two
 * slide-in dialogs for buying lives and inviting friends. The constructor creates every sprite in
 * init, then attaches touch handlers and updaters that read and write the static PlayerData,
 * FacebookLogin and GameManager state. show rebuilds the leaderboard from RankingManager each time
 * the screen opens, and each RankItem row runs its own updater that reads a per-user send cooldown
 * from PreferenceStore. Pressing play spends one life and rolls the tire off screen; when that
 * animation completes, it hides this scene and starts the race.
 */
package com.solbelor.racingmoto.game2;

import com.solbelor.glengine3d.engine.action.ActionCallback;
import com.solbelor.glengine3d.action.ActionManager;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.engine.event.touch.ClickListener;
import com.solbelor.glengine3d.core.event.touch.KeyTarget;
import com.solbelor.glengine3d.engine.event.touch.TouchDownListener;
import com.solbelor.glengine3d.engine.event.touch.TouchUpListener;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.glengine3d.d.k.a.text.TextLabel;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.racingmoto.analytics.EventTracker;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.game.PressableButton;
import com.solbelor.racingmoto.game.ScrollPage;
import com.solbelor.racingmoto.ui.dialog.OverlayScreen;
import com.solbelor.racingmoto.ranking.FacebookLogin;
import com.solbelor.racingmoto.ranking.RankingManager;
import com.solbelor.util.prefs.PreferenceStore;

public class RankScene
{
	/**
	 * Created inactive in init and switched on and off by show and hide, so the sprites and
	 * handlers built once in the constructor are reused on every visit.
	 */
	private Scene2D  scene;
	
    private AnimatedSprite background;  
    private AnimatedSprite backgroundShadow;  
    
	private AnimatedSprite title;
	private AnimatedSprite tire;
	
	private AnimatedSprite avatarFrame;
	private AnimatedSprite avatar;
	private AnimatedSprite loadingBarFront;
	private AnimatedSprite loadingBarBack; 
	private AnimatedSprite timingBg;
	private AnimatedSprite lightLeft; 
	private AnimatedSprite lightRight;

	/**
	 * Leaderboard container, emptied and refilled by buildRankList each time show runs.
	 */
	private ScrollPage    rankList;

    private PressableButton   shareButton;
    private PressableButton   fbInviteButton;
    /**
     * Tappable banner: its updater cycles its texture through the texts array, and tapping it
     * opens the life-buying dialog.
     */
    private PressableButton marqueeText;
    private PressableButton   backButton;
    
    private AnimatedSprite timingNext;
    private AnimatedSprite playButton;
    
    private LayoutText  lifeCounter;
    private LayoutText  timeText;
    
    /**
     * One highlight sprite shared by every RankItem row. Being static, it is also shared across
     * RankScene instances, and each init replaces it with a new sprite.
     */
    static private AnimatedSprite greenItem;

    /**
     * Backdrop for either dialog; both show methods make it visible, call setup and enable it
     * before the dialog slides in.
     */
    private OverlayScreen overlay;
    private AnimatedSprite exBuyDialog;

    private AnimatedSprite exBuyIcon1;
    private AnimatedSprite exBuyIcon2;
    private AnimatedSprite exBuyIcon3;
    
    private PressableButton exBuyButton1;
    private PressableButton exBuyButton2;
    private PressableButton exBuyButton3;
    
    private PressableButton exBuyBackButton;

    private AnimatedSprite  inviteDialog;

    private PressableButton inviteOkButton;
    private PressableButton inviteButton;
    private PressableButton closeButton;
    
    /**
     * Order matters: init must create every sprite before bindListeners and bindUpdaters
     * dereference them, or those calls would throw a NullPointerException.
     */
    public RankScene()
    {
        init();
        bindListeners();
        bindUpdaters();
    }
    
    private void bindListeners()
    {
       // Press feedback: the play button grows to 0.75 on touch down and returns on touch up to
       // 0.7, the resting scale set in init.
       playButton.addTouchTarget(new TouchDownListener()
       {
           @Override
           public void onTouch(float x, float y)
           {
               playButton.setScale(0.75f);  
           }
       });
       
       playButton.addTouchTarget(new TouchUpListener()
       {
           @Override
           public void onTouch(float x, float y)
           {
               playButton.setScale(0.7f);
           }
       });
       
       playButton.addTouchTarget(new ClickListener()
       {
           @Override
           public void onTouch(float x, float y)
           {

                //not enough life grab more
               if(PlayerData.dailyLife <= 0)
               {
            	   
                   // A player with zero or fewer lives gets the invite dialog instead of a race,
                   // and no life is spent.
                   showInviteDialog();
                   
               }
               else// play game
               {
            	   GameManager.playerData.selectedCar = 1;
                   // The life is spent here, before the race begins. With dailyLife at 3 the gauge
                   // shows 2 on its next update, even though the tire is still rolling.
                   PlayerData.dailyLife --;
                   

                   
                   // The height is read once so the start and end points below share the same
                   // vertical centre.
                   float tireHeight = tire.getHeight();
                   
                   // Rolls the tire from its resting spot to x 600 at the same height. 31 +
                   // width/2 and 769 + height/2 turn the bottom-left corner set in init into the
                   // tire's centre, so the move starts exactly where the tire is drawn.
                   ActionManager.getInstance().playMove2Absolute(tire, new int[]{70},
                           new float[]{31 + tire.getWidth() / 2,tireHeight/2+769, 
					    600,tireHeight/2+769});

                   
                   // Only once the roll completes does the race start. The callback also
                   // re-enables the play button, so it works again when the scene is next shown.
                   tire.setOnComplete(new ActionCallback(){

					@Override
					public void onComplete() 
					{
						playButton.setTouchEnabled(true);
						RankScene.this.hide();
                	   
                	    GameManager.stage.startRace();
					}
                	   
                   });
                   
                   // Blocks further clicks while the tire rolls, so a second tap cannot spend
                   // another life or queue a second race.
                   playButton.setTouchEnabled(false);
               }	
           }
       });
       
       // The back button and the back key handler below do the same two steps: hide this scene,
       // then show the menu.
       backButton.addTouchTarget(new ClickListener()
       {
           @Override
           public void onTouch(float x, float y)
           {
        	   RankScene.this.hide();
        	   

        	   GameManager.stage.showMenu();
           }
       });
       
       scene.uiGroup.addKeyTarget(new KeyTarget()
       {
           @Override
           public boolean onBack()
           {
               hide();
               
               GameManager.stage.showMenu();
               return true;
           }
       });
       
       marqueeText.addTouchTarget(new ClickListener()
       {
			@Override
			public void onTouch(float x, float y)
			{
			    showExBuyDialog();
			}
       });
       
       exBuyBackButton.addTouchTarget(new ClickListener()
       {
           @Override
           public void onTouch(float x, float y) 
           {
               hideExBuyDialog();
           }
       });
       
       // Picks a handler message from the login state: not logged in, logged in without
       // permission, or ready to share. Only the last case is recorded as a share event.
       shareButton.addTouchTarget(new ClickListener()
       {
            public void onTouch(float x, float y)
            {
                if(!FacebookLogin.loggedIn)
                {
                    FacebookLogin.handler.sendEmptyMessage(5); 
                }
                else if (!FacebookLogin.hasPermission)
                {
                    FacebookLogin.handler.sendEmptyMessage(0);
                }
                else
                {
                    FacebookLogin.handler.sendEmptyMessage(2); 
                    EventTracker.logFacebookShare();
                }
            }            
       });
       
       
       // The shareButton updater keeps this button visible only while logged in with permission,
       // so the handler itself does not check login state.
       fbInviteButton.addTouchTarget(new ClickListener()
       {
            public void onTouch(float x, float y)
            {
                FacebookLogin.handler.sendEmptyMessage(3);
                EventTracker.logFacebookInvite();
            }
            
       });
       
       // Switches from the invite dialog to the buying dialog. showExBuyDialog makes the overlay
       // visible again right after hideInviteDialog hid it.
       inviteOkButton.addTouchTarget(new ClickListener()
       {
           public void onTouch(float x, float y)
           {
               hideInviteDialog();
               showExBuyDialog();
           }
       });
       
       // The dialog closes in every case, but the invite message goes out only when logged in with
       // permission; otherwise the tap just dismisses it.
       inviteButton.addTouchTarget(new ClickListener()
       {
           public void onTouch(float x, float y)
           {
             hideInviteDialog();
             if(FacebookLogin.loggedIn && FacebookLogin.hasPermission)
             {
                 FacebookLogin.handler.sendEmptyMessage(3);
             }
           }
       });
       
       closeButton.addTouchTarget(new ClickListener()
       {
           public void onTouch(float x, float y)
           {
               hideInviteDialog();
           }
       });
       
       

       // Each buy button passes its item id (3, 4 or 5) to GameManager.buyItem and to the matching
       // analytics event, then slides the dialog away.
       exBuyButton1.addTouchTarget(new ClickListener()
       {
           @Override
           public void onTouch(float x, float y)
           {
               GameManager.buyItem(3);
               EventTracker.logPreFacebookLifeBuy(3);
               hideExBuyDialog();
           }
       });
       
       exBuyButton2.addTouchTarget(new ClickListener()
       {
           @Override
           public void onTouch(float x, float y)
           {
               GameManager.buyItem(4);
               EventTracker.logPreFacebookLifeBuy(4);
               hideExBuyDialog();
           }
       });
       
       exBuyButton3.addTouchTarget(new ClickListener()
       {
           @Override
           public void onTouch(float x, float y)
           {
               // Item 5 is bought only while lives are below the maximum. At full lives the tap
               // does nothing and the dialog stays open.
               if (PlayerData.dailyLife < PlayerData.dailyLifeMax)
               {
                   GameManager.buyItem(5);
                   EventTracker.logPreFacebookLifeBuy(5);
                   hideExBuyDialog();
               }
           }
       });
    }
    /**
     * init updaters
     */
    private void bindUpdaters()
    {
        // Switches the timing label between the next-life and full artwork. The countdown text
        // shows only while lives are below the maximum, since no refill is pending once the gauge
        // is full.
        timingNext.addUpdater(new Callback()
        {
            @Override
            public void call()
            {
                if(PlayerData.dailyLife < PlayerData.dailyLifeMax)
                {
                    timingNext.setTexture(GameManager.resources.getSprite("rank_timing_next"));
                    timeText.setVisible(true);
                }
                else
                {
                    timingNext.setTexture(GameManager.resources.getSprite("rank_timing_full"));
                    timeText.setVisible(false);
                }
            }         
        });
        
        // Calls GameManager.updateCountdown first, so secondsToNextLife is current before it is
        // formatted.
        lifeCounter.addUpdater(new Callback()
        {
            @Override
            public void call()
            {
                GameManager.updateCountdown();  
   
                // Writes secondsToNextLife as minutes'seconds, padding each part to two digits.
                // The four branches cover each mix of one- and two-digit parts. Example: 125
                // seconds is 2 minutes 5 seconds, taking the last branch to show 02'05; 725
                // seconds takes the third branch to show 12'05.
                if(PlayerData.secondsToNextLife / 60 >= 10 && PlayerData.secondsToNextLife % 60 >= 10)
                {
                    timeText.setText(PlayerData.secondsToNextLife / 60 + "'" + PlayerData.secondsToNextLife % 60);
                }
                else if(PlayerData.secondsToNextLife / 60 < 10 && PlayerData.secondsToNextLife % 60 >= 10)
                {
                    timeText.setText("0" + PlayerData.secondsToNextLife / 60 + "'" + PlayerData.secondsToNextLife % 60);
                }
                else if(PlayerData.secondsToNextLife / 60 >= 10 && PlayerData.secondsToNextLife % 60 < 10)
                {
                    timeText.setText(PlayerData.secondsToNextLife / 60 + "'" + "0" + PlayerData.secondsToNextLife % 60);
                }
                else if(PlayerData.secondsToNextLife / 60 < 10 && PlayerData.secondsToNextLife % 60 < 10)
                {
                    timeText.setText("0" + PlayerData.secondsToNextLife / 60 + "'0" + PlayerData.secondsToNextLife % 60);
                }

                
                // With 3 of 5 lives the text reads 3/5, using the slash glyph from the lifeCounter
                // sprite set. The cast below makes the clip width 0.6; integer division would give
                // 0.
                lifeCounter.setText(PlayerData.dailyLife + "/" +PlayerData.dailyLifeMax);
                // fill the life bar in proportion to the remaining lives
                loadingBarFront.setClipRect(0, 0, 
                        (float)PlayerData.dailyLife / PlayerData.dailyLifeMax, 1);
            }
        });
        
        // Keeps the share button's artwork and the invite button's visibility in line with
        // FacebookLogin.loggedIn and hasPermission. Without login and permission, the share button
        // shows login artwork and its click handler sends a login or permission message instead.
        shareButton.addUpdater(new Callback()
        {

            @Override
            public void call()
            {
                if(FacebookLogin.loggedIn && FacebookLogin.hasPermission)
                {
                    shareButton.setTexture(GameManager.resources.getSprite("rank_share_btn"));
                    fbInviteButton.setVisible(true);
                }
                else
                {
                    shareButton.setTexture(GameManager.resources.getSprite("rank_fblogin_btn"));
                    fbInviteButton.setVisible(false);
                }
            }
            
        });
        
        // Turns the tire by -2 on each update, so it spins both at rest and while rolling off
        // after play.
        tire.addUpdater(new Callback()
        {

			@Override
			public void call() 
			{
				tire.rotate(-2);
			}
        	
        });
        
        // The anonymous updater keeps its own index and elapsed counter between calls. Each call
        // adds GameTimer.getTimeMillis() to elapsed. Once the total passes 160, the banner takes
        // the texture named texts[index], index advances and wraps from 7 back to 0 to match the
        // seven-entry array, and elapsed restarts from 0.
        marqueeText.addUpdater(new Callback()
        {
            private int        index = 0;

            private String[] texts = 
                {
                    "", "", "", "", "", "", ""
                };

            private int elapsed;

            {
                elapsed = 0;
            }
            
            @Override
            public void call()
            {
                if (elapsed > 160)
                {
                    marqueeText.setTexture(GameManager.resources.getSprite(texts[index]));
                    
                    index++;
                    
                    if(index == 7)
                    {
                        index = 0;
                    }
                    
                    elapsed = 0;
                }
                elapsed += GameTimer.getTimeMillis();
                
            }
            
        });
        
    }

    /**
     * pause overlay show and backdrop show
     */
    private void showInviteDialog()
    {
        overlay.setVisible(true);
        inviteDialog.setVisible(true);
        inviteDialog.setTouchEnabled(true);

        overlay.setup();
        overlay.setEnabled(true);
        inviteDialog.show();
        


        ActionManager.getInstance().playMove2Absolute(inviteDialog, new int[]{10},
                new float[]{-240,427, 
                            240,427});
    }

    private void hideInviteDialog()
    {

        // Slides the dialog out to the right, from x 240 to 720. The overlay disappears at once,
        // while the dialog is hidden only when the move completes, so it stays drawn as it leaves.
        ActionManager.getInstance().playMove2Absolute(inviteDialog, new int[]{10},
                new float[]{240,427, 
                            720,427});
        overlay.setVisible(false);
        
        inviteDialog.setOnComplete(new ActionCallback()
        {

			@Override
			public void onComplete()
			{
                inviteDialog.setVisible(false);    
			}
        	
        });
    }

    /**
     * pause overlay show and backdrop buyDialog show
     */
    private void showExBuyDialog()
    {
        // The overlay is shown and enabled before the dialog drops from y -200 to 240 on the
        // centre line x 240.
        overlay.setVisible(true);
        exBuyDialog.setVisible(true);
        exBuyDialog.setTouchEnabled(true);
        
        overlay.setup();
        overlay.setEnabled(true);
        
        ActionManager.getInstance().playMove2Absolute(exBuyDialog, new int[]{15},
                new float[]{240,-200, 
                           240,240});
        
        exBuyDialog.show();
        
        // The first and second offers are hidden when their preference flags are stored as false;
        // a missing flag reads as true and leaves the offer showing.
        if (PreferenceStore.getBoolean(GameManager.context, "exbuy1", true) == false)
        {
            exBuyButton1.setVisible(false);
        }
        if (PreferenceStore.getBoolean(GameManager.context, "exbuy2", true) == false)
        {
            exBuyButton2.setVisible(false);
        }
    }
    
    private void hideExBuyDialog()
    {

        // Reverses the drop-in, from y 240 back to -200. Unlike hideInviteDialog, the overlay is
        // hidden together with the dialog, and only when the move completes.
        ActionManager.getInstance().playMove2Absolute(exBuyDialog, new int[]{15},
                new float[]{240,240, 
                            240,-200});
        
        
        exBuyDialog.setOnComplete(new ActionCallback()
        {
			@Override
			public void onComplete()
			{
				exBuyDialog.setVisible(false);
			    overlay.setVisible(false);
			}
        });
        
        
    }
    
    
    
    /**
     * init all
     */
    public void init()
    {    	   	
        // The scene starts inactive; show activates it and hide turns it off again.
        scene = SceneManager.getInstance().createScene2D("facebookScene");
        scene.setActive(false);
  

        // Each LayoutText gets a sprite list and a character string of the same length, eleven
        // here: the ten digits plus a separator, a slash for the life count and an apostrophe for
        // the time.
        lifeCounter   = new LayoutText(GameManager.resources.getSprites(                       
                "num0", "num1", "num2",  "num3", "num4", "num5", "num6", "num7",
                "num8", "num9", "xiegan" ), "0123456789/");
        
        timeText     = new LayoutText(GameManager.resources.getSprites(                       
                "num0", "num1", "num2",  "num3", "num4", "num5", "num6", "num7",
                "num8", "num9", "" ), "0123456789'");

        playButton   = new AnimatedSprite(GameManager.resources.getSprite("main_play"));

        background  = new AnimatedSprite(GameManager.resources.getSprite("rank_bg"));  
        
        backgroundShadow  = new AnimatedSprite(GameManager.resources.getSprite("rank_bg"));  

        backButton   = new PressableButton(GameManager.resources.getSprite(""),
                GameManager.resources.getSprite("bdown"));
        
        avatarFrame  = new AnimatedSprite(GameManager.resources.getSprite(""));
        avatar       = new AnimatedSprite(GameManager.resources.getSprite(""));
        title        = new AnimatedSprite(GameManager.resources.getSprite("rank_top"));

        timingNext      = new AnimatedSprite(GameManager.resources.getSprite("rank_timing_next"));          
        tire         = new AnimatedSprite(GameManager.resources.getSprite("rank_tire")); 
    
        loadingBarFront     = new AnimatedSprite(GameManager.resources.getSprite("rank_loadingbar_1")); 
        loadingBarBack     = new AnimatedSprite(GameManager.resources.getSprite("rank_loadingbar_2")); 

        timingBg      = new AnimatedSprite(GameManager.resources.getSprite("rank_timing_bg"));  

        marqueeText  = new PressableButton(GameManager.resources.getSprite(""));
        
        lightLeft            = new AnimatedSprite(GameManager.resources.getSprite("rank_light"));
        lightRight            = new AnimatedSprite(GameManager.resources.getSprite("rank_light"));
        
        fbInviteButton           = new PressableButton(GameManager.resources.getSprite("rank_fbinvite_btn"));
        shareButton           = new PressableButton(GameManager.resources.getSprite("rank_share_btn"));

        rankList       = new ScrollPage();
        
        greenItem       = new AnimatedSprite( GameManager.resources.getSprite("rank_green_item"));
        
        // Everything except the dialogs and overlay is added here. Those are added further down,
        // once their children are attached.
        scene.addRenderObject(background);
        scene.addRenderObject(backgroundShadow);
        scene.addRenderObject(rankList);

        scene.addRenderObject(avatarFrame);      
        scene.addRenderObject(avatar);        

        scene.addRenderObject(playButton);
        scene.addRenderObject(title);
        scene.addRenderObject(loadingBarBack);
        scene.addRenderObject(loadingBarFront);
        scene.addRenderObject(timingBg);
        scene.addRenderObject(timingNext);
        scene.addRenderObject(timeText);
        scene.addRenderObject(lifeCounter);
        scene.addRenderObject(lightLeft);
        scene.addRenderObject(lightRight);
        scene.addRenderObject(fbInviteButton);
        scene.addRenderObject(shareButton);
        scene.addRenderObject(marqueeText);
        scene.addRenderObject(backButton);
        scene.addRenderObject(tire);

        // Positions use a layout 480 units wide, as the 480-wide rank list centred at x 240 shows.
        // 240 is the centre line for the play button and both dialogs.
        background.setBottomLeft(0.5f, 0);

        backgroundShadow.setBottomLeft(239.5f, 0);
        backgroundShadow.fitToTexture();

        avatarFrame.setBottomRight(240.5f, 245);
  
        avatar.setBottomLeft(239.5f, 245);
        avatar.fitToTexture();
        

        title.setBottomLeft(18, 725);
        
        loadingBarFront.setBottomLeft(115, 772);
        loadingBarBack.setBottomLeft(115, 772);
        
        timingBg.setTopCenter(240  ,  732  );
        timingNext.setBottomLeft(155, 720);
        
        // 0.7 is the resting scale that the touch-up handler restores after the 0.75 press scale.
        playButton.setScale(0.7f);
        
        playButton.setPosition(240  , 162  );

        lifeCounter.setBottomLeft(275, 805);

        // show restores this resting corner, because a previous play has rolled the tire off to x
        // 600.
        tire.setBottomLeft(31  , 769  );
        
        timeText.setColor(99/255f, 243/255f, 48/255f, 1);
        timeText.setBottomLeft(250, 733);
        
        marqueeText.setBottomLeft(378, 766);
        
        lightLeft.setBottomLeft(27, 310);
        lightRight.setBottomLeft(447, 310);
        
        fbInviteButton.setPosition(375, 162);
        shareButton.setPosition(105, 162);
        backButton.setCenter(400, 50);
        // The back button is enabled here; its click handler is attached in bindListeners.
        backButton.setEnabled(true);
        
        
        exBuyDialog  = new AnimatedSprite(GameManager.resources.getSprite(""));

        exBuyIcon1  = new AnimatedSprite(GameManager.resources.getSprite(""));
        exBuyIcon2  = new AnimatedSprite(GameManager.resources.getSprite(""));
        exBuyIcon3  = new AnimatedSprite(GameManager.resources.getSprite(""));
        
        exBuyButton1 = new PressableButton(GameManager.resources.getSprite("ex_buy"));
        exBuyButton2 = new PressableButton(GameManager.resources.getSprite("ex_buy"));
        exBuyButton3 = new PressableButton(GameManager.resources.getSprite("ex_buy"));

        exBuyBackButton = new PressableButton(GameManager.resources.getSprite("back"),
                                              GameManager.resources.getSprite("backdown"));

        overlay = new OverlayScreen();
        
        // Icons are children of the buy buttons, and the buttons and back button are children of
        // the dialog. The positions below are therefore offsets from each parent, and the whole
        // group moves with the dialog's slide.
        exBuyButton1.addChild(exBuyIcon1);
        exBuyButton2.addChild(exBuyIcon2);
        exBuyButton3.addChild(exBuyIcon3);
        
        exBuyIcon1.setPosition(-25, 0);
        exBuyIcon2.setPosition(-25, 0);
        exBuyIcon3.setPosition(-25, 0);
        
        exBuyDialog.addChild(exBuyButton1);
        exBuyDialog.addChild(exBuyButton2);
        exBuyDialog.addChild(exBuyButton3);

        exBuyDialog.addChild(exBuyBackButton);
        
        // Each touch area begins half a button left of and below the origin, using the first
        // button's width and height for all three, and spans 141 by 200.
        exBuyButton1.setTouchArea( -exBuyButton1.getWidth() / 2,  -exBuyButton1.getHeight() / 2, 141, 200);
        exBuyButton2.setTouchArea( -exBuyButton1.getWidth() / 2,  -exBuyButton1.getHeight() / 2, 141, 200);
        exBuyButton3.setTouchArea( -exBuyButton1.getWidth() / 2,  -exBuyButton1.getHeight() / 2, 141, 200);
        
        exBuyButton1.setPosition(-157, -95);
        exBuyButton2.setPosition(0, -95);
        // The third offer sits 20 units higher than the other two, at -75 instead of -95.
        exBuyButton3.setPosition(157, -75);
        
        exBuyBackButton.setPosition(-157,-175);
        
        scene.addRenderObject(exBuyDialog);
        
        
        //==============invite dialog
        inviteDialog  = new AnimatedSprite(GameManager.resources.getSprite(""));

        inviteOkButton = new PressableButton(GameManager.resources.getSprite(""));
        inviteButton = new PressableButton(GameManager.resources.getSprite("ex_tc_invite"));
        closeButton = new PressableButton(GameManager.resources.getSprite("close"));
        // The close button is fixed at 50 by 50 whatever its texture's size.
        closeButton.setSize(50, 50); 

        
        // The three buttons are children of the invite dialog, so they slide in and out with it.
        inviteDialog.addChild(inviteOkButton);
        inviteDialog.addChild(inviteButton);
        inviteDialog.addChild(closeButton);
       
        inviteOkButton.setPosition(-120, -85);
        inviteButton.setPosition(120, -85);
        closeButton.setPosition(-180, 100);

        scene.addRenderObject(inviteDialog);
        
        
        // Parked at the centre but hidden. showInviteDialog still starts its slide from x -240, so
        // this position is only the resting place.
        inviteDialog.setCenter(240, 427);
        inviteDialog.setVisible(false);

        // The overlay is added after both dialogs and starts hidden along with them; the two show
        // methods turn it on.
        scene.addRenderObject(overlay);
        exBuyDialog.setVisible(false);
        overlay.setVisible(false);
    }
    
    public void buildRankList()
    {   

        // Runs on every show. Clearing first stops rows from piling up across visits, and the list
        // is sized to 480 by 360 and placed at (240, 527) each time.
        rankList.clearItems();
        
        rankList.setVertical(true);
        rankList.setSize(480, 360);
        rankList.setPosition(240, 527);      
       
        // Each row is built from the entry at index i, and that index also becomes its rank, so
        // RankingManager's order is the displayed order.
        int size = RankingManager.size();
        
        if (size > 0)
        {
            for (int i = 0; i < size; ++ i)
            {
                RankItem item = new RankItem(RankingManager.getEntries().get(i).name,//name
                        RankingManager.getEntries().get(i).picturePath,//photo url
                        RankingManager.getEntries().get(i).score,   //point
                        i,//rank
                        RankingManager.getEntries().get(i).userId);
                
                rankList.addChild(item.itemBackground);          
                
                // Rows run downward 86 units apart from 138: index 0 at 138, index 1 at 52, index
                // 2 at -34.
                item.itemBackground.setPosition(0 , - i *  86 + 138);
            }
        }
        else
        {
            // With no ranking entries, a single row is shown for the current user at rank 0 under
            // the key "ttt". hideSendIfEmpty hides its send button because the ranking is empty.
            RankItem item = new RankItem(FacebookLogin.currentUser.name,//name
                    FacebookLogin.currentUser.picturePath,//photo url
                    FacebookLogin.currentUser.score,//point
                    0,//rank
                    "ttt");
            
            rankList.addChild(item.itemBackground);
            item.itemBackground.setPosition(0 , 138);
        }
        
        // Lays out the rows only after all of them are attached.
        rankList.layoutItems();

    }
    
    
    /**
     * One leaderboard row. itemBackground is the root attached to the list, and every other sprite
     * is its child or a child of sendBg. The row runs a one-hour cooldown for sending to this
     * user, stored in PreferenceStore under its key, so the cooldown outlasts rebuilding the list.
     */
    public class RankItem
    {
        public  AnimatedSprite itemBackground;
        
        private AnimatedSprite sendBg;
        private AnimatedSprite sendText;
        private AnimatedSprite photo;
        private AnimatedSprite avatar;
        private AnimatedSprite badgeBg;
        private AnimatedSprite badgeText;

        private TextLabel nameText;
        
        private LayoutText rankNumber;
        private LayoutText  pointText;
        private LayoutText sendTimeText;
        
        /**
         * userKey and itemKey receive the same constructor value. itemKey names the preference
         * entries, and userKey goes to FacebookLogin.sendUserKey when sending.
         */
        private String userKey;

        private String itemKey;


        public RankItem(String name, String photoUrl, int point, int rank, String userKey)
        {
            // itemKey is set before anything else, so the handlers and the refresh updater see it,
            // and buildItems must run before the setters because they all write to sprites it
            // creates.
            this.itemKey = userKey;
            buildItems(rank);
            hideSendIfEmpty(userKey);
            setUserKey(userKey);
            setName(name,rank);
            setPoint(point);
            setPhoto(photoUrl);
            setRankBadge(rank); 
            bindSendButton();//bind a send listener
            bindRefresh();
        }
        
        private void bindRefresh()
        {
            itemBackground.addUpdater(new Callback()
            {
                @Override
                public void call()
                {
                   // Re-checks the stored send time on each update of the row, which is how the
                   // countdown ticks down and the send label comes back.
                   refreshSendTimer();
                }
            });
        }
        
        private void bindSendButton()
        {
            sendBg.addTouchTarget(new ClickListener()
            {
                @Override
                public void onTouch(float x, float y)
                {
                    // Sending is allowed only while the send label shows, meaning no cooldown is
                    // running, and the user is logged in with permission.
                    if(sendText.isVisible() && FacebookLogin.loggedIn && FacebookLogin.hasPermission)
                    {
                        EventTracker.logFacebookSendLife();
                        sendText.setVisible(false);
                        sendTimeText.setVisible(true);

                        sendTimeText.setScale(0.6f);

                        // Stores the send moment in whole epoch seconds under pre_sendlife_time
                        // plus the key, and sets a true flag under the bare key. refreshSendTimer
                        // reads both to run the cooldown.
                        int nowTime = (int) (System.currentTimeMillis() / 1000);
                        
                        PreferenceStore.putInt(GameManager.context,
                                                "pre_sendlife_time"+itemKey, nowTime);
                        
                        PreferenceStore.putBoolean(GameManager.context,
                                itemKey, true);


                        FacebookLogin.sendUserKey = userKey;
                        if(FacebookLogin.loggedIn && FacebookLogin.hasPermission)
                        {
                            FacebookLogin.sendItemKey = itemKey;
                            FacebookLogin.handler.sendEmptyMessage(4);
                        }
                    }
                }
            });
            
            
            // Press feedback applies only while sending is available; during the cooldown the
            // button keeps its scale.
            sendBg.addTouchTarget(new TouchDownListener()
            {
                @Override
                public void onTouch(float x, float y)    
                {
                  if(sendText.isVisible())
                  {
                      sendBg.setScale(1.05f);                  
                  }    
                }
           });
            
            sendBg.addTouchTarget(new TouchUpListener()
            {
                @Override
                public void onTouch(float x, float y)    
                {
                  if(sendText.isVisible())
                  {
                      sendBg.setScale(1.0f);                  
                  }    
                }
           });
            
            itemBackground.addTouchTarget(new ClickListener()
            {

                @Override
                public void onTouch(float x, float y)
                {
                    // move the shared highlight onto the touched item
                    greenItem.detachFromParent();
                    // Re-parents the shared highlight under this row, so only one row is
                    // highlighted at a time.
                    itemBackground.addChild(greenItem);
                    
                    greenItem.restoreParent();
                }
                
            });
            
           
        }
        
        /**
         * Init all item
         * 
         * @param rank
         * 
         */
        private void buildItems(int rank)
        {
            // The badge sprites and the rank number start hidden below; setRankBadge reveals
            // either a badge or the number.
            itemBackground = new AnimatedSprite(GameManager.resources.getSprite("rank_bule_item"));  
            sendBg = new AnimatedSprite(GameManager.resources.getSprite("rank_send_bg"));  
            sendText = new AnimatedSprite(GameManager.resources.getSprite("rank_send_t"));  
            photo = new AnimatedSprite(GameManager.resources.getSprite("rank_photo")); 
            nameText = new TextLabel(FacebookLogin.glyphCache, 50);
            nameText.setColor(99/255f, 243/255f, 48/255f, 1);
            avatar = new AnimatedSprite();   
            // Uses the rank glyphs plus rank_point for the dot, so a rank reads like 4.
            rankNumber = new LayoutText(GameManager.resources.getSprites(                       
                    "rank_0", "rank_1", "rank_2",  "rank_3", "rank_4", "rank_5", "rank_6", "rank_7",
                    "rank_8", "rank_9", "rank_point" ), "0123456789.");
            pointText = new LayoutText(GameManager.resources.getSprites(                       
                    "num0", "num1", "num2",  "num3", "num4", "num5", "num6", "num7",
                    "num8", "num9"), "0123456789");
            sendTimeText = new LayoutText(GameManager.resources.getSprites(                       
                    "num0", "num1", "num2",  "num3", "num4", "num5", "num6", "num7",
                    "num8", "num9", "" ), "0123456789'");
            badgeBg = new AnimatedSprite();
            badgeText = new AnimatedSprite();
            
            // The send label and the cooldown text share sendBg and are toggled so only one of
            // them shows; the cooldown text starts hidden.
            sendBg.addChild(sendText);
            sendBg.addChild(sendTimeText);
            sendBg.setTouchEnabled(true);
            
            sendText.setPosition(9, 0);
            
            sendTimeText.setPosition(-13, 0);
            sendTimeText.setVisible(false);
            sendTimeText.setScale(0.6f);
            
            itemBackground.addChild(nameText);
            itemBackground.addChild(avatar);          
            itemBackground.addChild(photo);
            itemBackground.addChild(rankNumber);
            itemBackground.addChild(badgeBg);
            itemBackground.addChild(badgeText);

            itemBackground.addChild(pointText);
            itemBackground.addChild(sendBg);

            itemBackground.setTouchEnabled(true);
            
            avatar.setPosition(-155, 0);
            
            pointText.setPosition(-50, -15);
            photo.setPosition(-155, 0);
            sendBg.setPosition(150, 0);
            
            badgeBg.setPosition(-175, -18);   
            rankNumber.setPosition(-195, -23);
            badgeText.setPosition(-163, 23); 
            
            nameText.setPosition(-100, -5);
            
            badgeBg.setVisible(false);
            badgeText.setVisible(false);    
            rankNumber.setVisible(false);
            }
        
        private void hideSendIfEmpty(String userKey)
        {
            // Hides the send button on the player's own row, and on the fallback row when the
            // ranking is empty. A null key skips the own-row test.
            if((userKey != null && userKey.equals(FacebookLogin.currentUser.userId)) 
                    || RankingManager.size() == 0)
            {
                sendBg.setVisible(false);
            }
            
        }
        
        private void refreshSendTimer()
        {
            // Nothing happens until a send has set the flag under itemKey, and nothing changes
            // while the stored time lies ahead of the clock.
            if(PreferenceStore.getBoolean(GameManager.context, itemKey, false))
            {
                int nowTime = (int) (System.currentTimeMillis() / 1000);
                
                int sendTime = PreferenceStore.getInt(GameManager.context,
                        "pre_sendlife_time"+itemKey, 0);
                
                 if(nowTime >= sendTime)
                 {
                    // sending unlocks again 3600 seconds after the last send
                    if(nowTime - sendTime >= 3600)
                    {
                        sendText.setVisible(true);
                        sendTimeText.setVisible(false);
                        // Clearing the flag stops further checks here until the next send sets it
                        // again.
                        PreferenceStore.putBoolean(GameManager.context,
                                itemKey, false);
                    }
                    else
                    {
                        sendText.setVisible(false);
                        sendTimeText.setVisible(true);
                        
                        // Example: sent at second 1000, now 1100. 100 seconds have passed, 3500
                        // remain, and the branches below show 58'20 in the same format as the life
                        // countdown.
                        int leftTime = 3600 - (nowTime - sendTime);
                        
                        if(leftTime / 60 >= 10 && leftTime % 60 >= 10)
                        {
                            sendTimeText.setText(leftTime / 60 + "'" + leftTime % 60);
                        }
                        else if(leftTime / 60 < 10 && leftTime % 60 >= 10)
                        {
                            sendTimeText.setText("0" + leftTime / 60 + "'" + leftTime % 60);
                        }
                        else if(leftTime / 60 >= 10 && leftTime % 60 < 10)
                        {
                            sendTimeText.setText(leftTime / 60 + "'" + "0" + leftTime % 60);
                        }
                        else if(leftTime / 60 < 10 && leftTime % 60 < 10)
                        {
                            sendTimeText.setText("0" + leftTime / 60 + "'0" + leftTime % 60);
                        }
                        

                    }  
                 }
                 
            }
        }
      
        private void setRankBadge(int rank)
        {
            // Ranks 0 to 2 get the top1, top2 and top3 artwork. From rank 3 on, the one-based
            // number is shown instead: rank 3 prints 4.
            if (rank < 3)
            {
                badgeBg.setVisible(true);
                badgeText.setVisible(true);
                
                switch (rank)
                {
                    case 0:
                        badgeBg.setTexture(GameManager.resources.getSprite("top1_d"));
                        badgeText.setTexture(GameManager.resources.getSprite("top1"));
                        break;           
                    case 1:
                        badgeBg.setTexture(GameManager.resources.getSprite("top2_d"));
                        badgeText.setTexture(GameManager.resources.getSprite("top2"));
                        break;    
                    case 2:
                        badgeBg.setTexture(GameManager.resources.getSprite("top3_d"));
                        badgeText.setTexture(GameManager.resources.getSprite("top3"));
                        break;
                }              
            }
            else
            {
                badgeBg.setVisible(false);
                badgeText.setVisible(false);
                
                rankNumber.setVisible(true);
                rankNumber.setText(rank + 1 + ".");
            }
        }
             
        private void setPhoto(String photoUrl)
        {
            // Falls back to the defaultphoto sprite when the URL is null or empty, or
            // RankingManager has no picture for it. The string checks come first, so getPicture is
            // only called with a non-empty URL.
            if(photoUrl == null || photoUrl.equals("") || RankingManager.getPicture(photoUrl) == null)
            {
                this.avatar.setTexture(GameManager.resources.getSprite("defaultphoto"));
            }
            else
            {
                this.avatar.setTexture(RankingManager.getPicture(photoUrl));
            }
        }
        
        public void setPoint(int point)
        {
            // The point value is written as decimal digits using the ten-digit glyph set of
            // pointText.
            pointText.setText(String.valueOf(point));
        }
       
        public void setUserKey(String userKey)
        {
            this.userKey = userKey;
        }

        public void setName(String name, int rank)
        {
            this.nameText.setText(name);

        }
    }
    
    /**
     * show current plane and background 
     */
    public void show()
    {
        // Activates the scene, then rebuilds the leaderboard, so it reflects the current
        // RankingManager data on every visit.
        scene.setActive(true); 
        
        buildRankList();
        // Puts the tire back at its resting corner, since a previous play left it rolled off to x
        // 600.
        tire.setBottomLeft(31  , 769  );
        
        // Updates the countdown at once rather than waiting for the lifeCounter updater, then
        // starts the menu music that hide pauses.
        GameManager.updateCountdown();
        GameManager.resources.menuMusic.play();
    }
    
    /**
     * hide
     */
    public void hide()
    {
        // Deactivates the scene, sets the scene manager's background colour to all zeros and
        // pauses the menu music that show started.
        scene.setActive(false);
        SceneManager.getInstance().setBackground(0, 0, 0, 0);
        GameManager.resources.menuMusic.pause(); 
    }
    

}
