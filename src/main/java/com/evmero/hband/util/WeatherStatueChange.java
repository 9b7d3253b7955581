/*
 * Translates an integer weather condition code into the band's weather code through a single
 * switch. Several input codes share one output, and any code without a case, such as 505 or 506,
 * returns 255.
 */
package com.evmero.hband.util;

public class WeatherStatueChange {
    /**
     * Maps a weather condition code from the app to the band's weather code.
     * Unknown codes map to 255.
     */
    public static int changeCode(int code) {
        // 255 is kept whenever no case assigns a value, including through the empty default
        // branch.
        int rs = 255;
        // Grouped labels fall through to one assignment; for example 202 passes 203 and 204 and
        // ends with rs = 136. Each break is needed, because without it a group would run on into
        // the next assignment and return that later value instead.
        switch (code) {
            case 100:
            case 201:
            case 900:
                rs = 1;
                break;
            case 101:
            case 103:
                rs = 9;
                break;
            case 102:
                rs = 5;
                break;
            case 104:
            case 901:
                rs = 13;
                break;
            case 200:
            case 202:
            case 203:
            case 204:
                rs = 136;
                break;
            case 205:
            case 206:
            case 207:
            case 208:
                rs = 140;
                break;
            // 213 is grouped with 209 and 210 rather than sitting in numeric order, so all three
            // yield 148.
            case 209:
            case 210:
            case 213:
                rs = 148;
                break;
            case 211:
                rs = 144;
                break;
            case 212:
                rs = 152;
                break;
            case 300:
                rs = 17;
                break;
            case 301:
                rs = 18;
                break;
            case 302:
            case 303:
                rs = 21;
                break;
            case 304:
                rs = 25;
                break;
            // 399 joins 305 and 309, so each of them yields 33.
            case 305:
            case 309:
            case 399:
                rs = 33;
                break;
            case 306:
            case 313:
                rs = 41;
                break;
            case 307:
                rs = 49;
                break;
            case 308:
            case 312:
            case 318:
                rs = 65;
                break;
            case 310:
            case 311:
                rs = 57;
                break;
            case 314:
                rs = 37;
                break;
            case 315:
                rs = 45;
                break;
            case 316:
                rs = 53;
                break;
            case 317:
                rs = 61;
                break;
            // 499 shares 400's result of 81.
            case 400:
            case 499:
                rs = 81;
                break;
            case 401:
            case 408:
                rs = 85;
                break;
            case 402:
            case 409:
            case 410:
                rs = 89;
                break;
            case 403:
                rs = 93;
                break;
            case 404:
            case 405:
            case 406:
                rs = 73;
                break;
            case 407:
                rs = 77;
                break;
            // 505 and 506 have no case here, so they keep the 255 default.
            case 500:
            case 501:
                rs = 113;
                break;
            case 502:
                rs = 124;
                break;
            case 503:
                rs = 105;
                break;
            case 504:
                rs = 101;
                break;
            case 507:
            case 508:
                rs = 109;
                break;
            case 509:
            case 510:
            case 514:
            case 515:
                rs = 120;
                break;
            case 511:
            case 512:
            case 513:
                rs = 132;
                break;
            // 999 is mapped on its own, yielding 201.
            case 999:
                rs = 201;
                break;
            default:
                break;
        }
        // The returned int always comes from one of the listed assignments or the initial 255.
        return rs;
    }


}
