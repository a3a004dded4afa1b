/*
 * Colours are ARGB ints with alpha in the top byte. Each coded enum carries the server's int
 * through getValue, and those codes differ from ordinal(), so comparisons with server values must
 * use getValue.
 */
package com.torremex.www.eatdelivery.utils;

/**
 * Colours the code passes as plain ints, and the numeric codes the server uses for payment,
 * promotion and reward types.
 */
public class UiConstants {

    public static class Colors {
        public static final int colorBlack = 0xFF000000;
        public static final int colorWhite = 0xFFFFFFFF;
        /**
         * colorAccent and inviteColor share a value but are separate constants, so either can be
         * changed alone.
         */
        public static final int colorAccent = 0xFFE53935;
        public static final int colorContact = 0xFF424242;
        public static final int colorCountries = 0xFFBDBDBD;
        public static final int inviteColor = 0xFFE53935;
        public static final int colorExcellent = 0xFF2E7D32;
        public static final int colorVeryGood = 0xFF7CB342;
        public static final int colorGood = 0xFFF9A825;
        public static final int colorBad = 0xFFC62828;
        /**
         * Alpha 0x55 makes this colour partly transparent.
         */
        public static final int MapColor = 0x552E7D32;
    }

    /**
     * Carries no code; compare by constant.
     */
    public enum BrandsType {
        FEATURED, DISCOUNT
    }

    public enum PaymentTypes {
        /**
         * Cash has ordinal 0 but code 1, which is why getValue is needed.
         */
        Cash(1), CreditCard(2), CardOnDelivery(3), ArabiMobicash(4);

        private final int value;

        PaymentTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PromoType {
        Percentage(1), Amount(2), FreeProduct(3);

        private final int value;

        PromoType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PromoStatus {
        /**
         * Only one status has a constant here.
         */
        Active(4);

        private final int value;

        PromoStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PromotionActionTypes {
        Order(1), Delivery(2);

        private final int value;

        PromotionActionTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RewardTypes {
        /**
         * The codes are 6 and 7, not a run starting at 1.
         */
        Discount(6), FreeItem(7);

        private final int value;

        RewardTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RewardDiscountTypes {
        /**
         * These use the same codes as the first two of PromoType but are a separate type, so the
         * two cannot be compared directly.
         */
        Percentage(1), Amount(2);

        private final int value;

        RewardDiscountTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RewardActionTypes {
        Order(1), Delivery(2);

        private final int value;

        RewardActionTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
