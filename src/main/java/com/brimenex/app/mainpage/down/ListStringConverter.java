/*
 * Converts a List<String> property to one comma-joined database string and back, as a greenDAO
 * PropertyConverter, and keeps null as null in both directions.
 */
package com.brimenex.app.mainpage.down;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ListStringConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            // String.split drops the trailing empty piece left by the writer, so "a,b," reads back
            // as [a, b]. Arrays.asList returns a fixed-size list, so adding to or removing from a
            // loaded value throws UnsupportedOperationException.
            return Arrays.asList(databaseValue.split(","));
        }
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            // Every element is followed by a comma, so [a, b] is stored as "a,b,".
            StringBuilder sb = new StringBuilder();
            for (String link : entityProperty) {
                sb.append(link);
                sb.append(",");
            }
            return sb.toString();
        }
    }
}
