package com.solbelor.racingmoto.game2;

import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.ui.dialog.HelpPanel;

/**
 * Field names do not follow their types: carSelect holds a GameController, shop a PauseMenu, race
 * a GameOverScreen, pause a ShopScreen.
 */
public class SceneManager {
    public final MenuScreen menu;
    public final GameController carSelect;
    public final PauseMenu shop;
    public final GameOverScreen race;
    public final ShopScreen pause;
    public final AchievementScene achievement;
    public final RankScene effects;
    public final HelpPanel help;

    public SceneManager() {
        menu = new MenuScreen();
        carSelect = new GameController();
        shop = new PauseMenu();
        race = new GameOverScreen();
        pause = new ShopScreen();
        achievement = new AchievementScene();
        effects = new RankScene();
        help = new HelpPanel();
    }

    public void showMenu() {
        menu.show();
    }

    public void showShop() {
        shop.show();
        carSelect.onPlayerDied();
    }

    public void startRace() {
        // objectiveIds is indexed by the selected car, so it needs an entry for each of the six cars.
        GameManager.objectivePanel.selectObjective(GameManager.playerData.objectiveIds[GameManager.playerProgress.getCarIndex()]);
        // The icon and model are set before resume and start, so the race runs with the current
        // car.
        carSelect.scene3D.setCar(GameManager.playerProgress.getCurrentCar());
        carSelect.resume();
        GameManager.onPause();
        carSelect.tick();
        GameManager.resources.bgMusic.play();

        // When isFirstUser is set, the race goes straight to finish() instead of start().
        if (GameManager.playerData.isFirstUser) {
            carSelect.finish();
        } else {
            carSelect.start();
        }
        GameManager.hideAds();
    }

    public void pauseRace() {
        carSelect.pause();
        GameManager.positionBanner();
    }

    public void hidePause() {
        pause.hide();
    }

    public void hideShop() {
        shop.hide();
        carSelect.tick();
    }

    public void hideMenu() {
        menu.hide();
    }

    public void stopRace() {
        carSelect.stop();
    }
}
