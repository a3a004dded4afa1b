package com.torremex.www.eatdelivery.ordering;

import com.torremex.www.eatdelivery.address.MapActivity;

/**
 * The map picker opened where Google's services are missing. MapActivity already shows the Huawei
 * map on such devices, so this is that screen.
 */
public class MapHmsActivity extends MapActivity {
}
