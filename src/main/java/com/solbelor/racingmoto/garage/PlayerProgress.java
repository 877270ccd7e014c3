/*
 * Holds the player's coin balance, police tool count and selected car index, along with one
 * Motorbike per car, built at construction from parallel model and spec arrays. load reads the
 * three values from PreferenceStore, with defaults of car 0, 0 coins and 5 tools. save writes them
 * back under the same keys. Both load and the constructor go through setCarIndex, so the chosen
 * bike's gas texture is applied.
 */
package com.solbelor.racingmoto.garage;

import android.content.Context;

import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.obstacle.Motorbike;
import com.solbelor.util.prefs.PreferenceStore;

public class PlayerProgress {

    private long coins;
    private int policeTools;
    private int carIndex;
    private Motorbike[] cars;

    public PlayerProgress() {
        // init cars here, one per selectable car (six in total).
        cars = new Motorbike[6];
        for (int i = 0; i < 6; i++) {
            cars[i] = new Motorbike(GameManager.resources.motoBodyModels[i], GameManager.playerData.carSpecs[i]);
        }

        coins = 0;
        policeTools = 0;

        setCarIndex(0);
    }

    public long getCoins() {
        return coins;
    }

    public void addPoliceTools(int amount) {
        policeTools += amount;
    }

    /**
     * Adds without any check, so a negative total lowers the balance.
     */
    public void addCoins(long total) {
        coins += total;
    }

    public void save(Context context) {
        PreferenceStore.putInt(context, "Racing_CarIndex", carIndex);
        PreferenceStore.putLong(context, "Racing_Coins", coins);
        PreferenceStore.putInt(context, "Racing_Tools_Police", policeTools);
    }

    public int getPoliceTools() {
        return policeTools;
    }

    public void load(Context context) {
        carIndex = PreferenceStore.getInt(context, "Racing_CarIndex", 0);
        coins = PreferenceStore.getLong(context, "Racing_Coins", 0L);
        policeTools = PreferenceStore.getInt(context, "Racing_Tools_Police", 5);

        setCarIndex(carIndex);
    }

    /**
     * The index must lie in 0..5, the range of the cars array; it is stored before the texture is
     * set.
     */
    public void setCarIndex(int index) {
        carIndex = index;
        cars[index].setGasTexture(index);
    }

    public int getCarIndex() {
        return carIndex;
    }

    public Motorbike getCurrentCar() {
        return cars[carIndex];
    }
}
