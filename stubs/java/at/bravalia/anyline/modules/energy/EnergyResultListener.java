// Stand-in for the scanning SDK's result callback: receives each recognised meter value or code.
package at.bravalia.anyline.modules.energy;

public interface EnergyResultListener {

    void onResult(EnergyResult energyResult);
}
