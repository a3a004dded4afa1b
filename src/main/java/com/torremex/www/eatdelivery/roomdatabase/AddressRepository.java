/*
 * Gives screens one entry point to the saved delivery addresses in the Room database. Each write
 * is queued on the single write thread of EatDataBase, so callers return at once and writes run in
 * queue order off the main thread. Reads come back as LiveData that Room refreshes when the table
 * changes. Selection is a flag on each row: updateSelectedAddress clears all flags and then sets
 * one, while updateAddressItem and updateAllAddresses change flags without clearing the others.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

public class AddressRepository {

    private EatDataBase eatDataBase;

    public AddressRepository(Context context){
        eatDataBase = EatDataBase.getInstance(context);
    }

    /**
     * Builds the row from loose fields and queues it; under the DAO's REPLACE strategy a
     * conflicting row is overwritten.
     */
    public void insertAddress(int Id, String Name, String Description, Double Latitude, Double Longitude, boolean Selected){
        ItemAddress newAddress = new ItemAddress() ;
        newAddress.setId(Id);
        newAddress.setName(Name);
        newAddress.setDescription(Description);
        newAddress.setLatitude(Latitude);
        newAddress.setLongitude(Longitude);
        newAddress.setSelected(Selected);
        insertAddress(newAddress);
    }

    public void insertAddress (final ItemAddress itemAddress){
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().insertAddress(itemAddress));
    }

    public void updateAddress (final ItemAddress itemAddress){
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().updateAddress(itemAddress));
    }

    public void deleteAddress (final ItemAddress itemAddress){
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().deleteAddress(itemAddress));
    }

    public void deleteAddressById (final int itemId) {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().deleteAddressById(itemId));
    }

    public LiveData<List<ItemAddress>> getAddresses(){
        return eatDataBase.getDao().getAllAddresses();
    }

    /**
     * Changes one row only; the other rows keep their flags, so several may end up selected.
     */
    public void updateAddressItem(final boolean Selected , final int Id) {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().updateAddressItem(Selected, Id));
    }

    public void updateAllAddresses(final boolean Selected) {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().updateAllAddresses(Selected));
    }

    public void deleteAllAddresses() {
        EatDataBase.databaseWriteExecutor.execute(() -> eatDataBase.getDao().deleteAllAddresses());
    }

    public LiveData<ItemAddress> getSelectedAddress (){
        return eatDataBase.getDao().getSelectedAddress();
    }

    /**
     * Makes this row the only selected one, as the address pickers that call it expect.
     */
    public void updateSelectedAddress (final int Id) {
        // Both updates run in one queued task on the single write thread, so no other queued write
        // can run between the clearing and the setting.
        EatDataBase.databaseWriteExecutor.execute(() -> {
            eatDataBase.getDao().updateAllAddresses(false);
            eatDataBase.getDao().updateSelectedAddress(Id);
        });
    }

}
