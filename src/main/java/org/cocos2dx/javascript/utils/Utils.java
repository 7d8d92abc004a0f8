/*
 * Joins a string array with the connector appended after every item, so a and b with ";" give
 * "a;b;".
 */
package org.cocos2dx.javascript.utils;

public class Utils {
    public static String buildStringArrayToString(String[] array, String connector){
        StringBuilder builder = new StringBuilder();
        for(String row : array){
            builder.append(row);
            builder.append(connector);
        }

        return builder.toString();
    }
}
