/*
 * Builds a lookup from upper-case ISO three-letter country codes to Country objects, using the
 * JDK's country list plus two extra codes. It then turns the country keys of a database's
 * configured dictionaries into a country list sorted by name. The constructor fills the lookup and
 * also registers which codes have customizable options, in one set for forward and one for reverse
 * geocoding. getCountries splits the list on whether each code is in one of those two sets. Both
 * sets are static, so all instances share them, and each constructor call puts the same keys
 * again.
 */
package com.pb.spectrum.globalgeocode.component;

import com.mapinfo.geocode.GeocodingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryInfoProvider {

    LocationUtilityAdaptor utility;
    private Map<String,Country> localeMap;

    public CountryInfoProvider(LocationUtilityAdaptor utility) {
        this.utility=utility;
        // localeMap has no initializer, so this branch runs on every construction and each
        // instance builds its own mapping.
        if(localeMap==null) {
            initCountryCodeMapping();
        }

        // getCountries only tests these entries for non-null, so what matters is whether the code
        // is present, not the Boolean value.
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("AUS",true);   //Australia
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("CAN",true);   //Canada
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("USA",true);   //United States of America
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("IND",true);   //India
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("ITA",true);   //Italy
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("JPN",true);   //Japan
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("NZL",true);   //New Zealand
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("PRT",true);     //Portugal
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("XWG",true);   //ISO Code for World Geocoder
        COUNTRIES_CUSTOMIZABLE_OPTIONS.put("FRA",true);   // France

        // The reverse set lacks ITA, PRT, XWG and FRA. For example, FRA counts as having options
        // for forward geocoding but not for reverse geocoding.
        REV_COUNTRIES_CUSTOMIZABLE_OPTIONS.put("AUS",true);   //Australia
        REV_COUNTRIES_CUSTOMIZABLE_OPTIONS.put("CAN",true);   //Canada
        REV_COUNTRIES_CUSTOMIZABLE_OPTIONS.put("USA",true);   //United States of America
        REV_COUNTRIES_CUSTOMIZABLE_OPTIONS.put("IND",true);   //India
        REV_COUNTRIES_CUSTOMIZABLE_OPTIONS.put("JPN",true);   //Japan
        REV_COUNTRIES_CUSTOMIZABLE_OPTIONS.put("NZL",true);   //New Zealand

    }

    private static Map<String, Boolean> COUNTRIES_CUSTOMIZABLE_OPTIONS = new HashMap<>();
    private static Map<String, Boolean> REV_COUNTRIES_CUSTOMIZABLE_OPTIONS = new HashMap<>();

    /**
     * Configured-dictionary keys with no localeMap entry are dropped. If the dictionary call
     * throws, the stack trace is printed and an empty list is returned, never null.
     */
    public List<Country> getAllCountries(String databaseName) {
        List<Country> countries =new ArrayList<>();
        try {
            HashMap<String, ArrayList<DictionaryInfo>> data = utility.getConfiguredDictionaries(databaseName);
            for (String country : data.keySet()) {
                Country c = localeMap.get(country);
                if (c != null) {
                    countries.add(c);
                }
            }
        } catch (GeocodingException e){
          e.printStackTrace();
        }
        if(!countries.isEmpty())
        {
            // Names come from Locale.getDisplayName, so the sort order follows the JVM's default
            // locale.
            Collections.sort(countries, Comparator.comparing(Country::getName));
        }
        return countries;
    }

    /**
     * With hasOptions true, it keeps only countries whose code is in the chosen set. With
     * hasOptions false, it keeps only those absent from it. For example, ITA with
     * forReverseGeocoding true is dropped when hasOptions is true and kept when it is false.
     */
    public List<Country> getCountries(boolean hasOptions,boolean forReverseGeocoding,String databaseName) {
          List<Country> result=getAllCountries(databaseName);
          List<Country> filtered=new ArrayList<>();
           for(Country country: result){
               if(hasOptions) {
                   if(forReverseGeocoding) {
                       if(REV_COUNTRIES_CUSTOMIZABLE_OPTIONS.get(country.getCode())!=null){
                           filtered.add(country);
                       }
                   }
                   else {
                       if (COUNTRIES_CUSTOMIZABLE_OPTIONS.get(country.getCode()) != null) {
                           filtered.add(country);
                       }
                   }
               }
               else {
                   if ((forReverseGeocoding ? REV_COUNTRIES_CUSTOMIZABLE_OPTIONS : COUNTRIES_CUSTOMIZABLE_OPTIONS).get(country.getCode()) == null) {  //without options
                       filtered.add(country);
                   }
               }
           }
        if(!filtered.isEmpty())
        {
            Collections.sort(filtered, Comparator.comparing(Country::getName));
        }
        return filtered;
    }


    private void initCountryCodeMapping() {
        String[] countries = Locale.getISOCountries();
        localeMap = new HashMap<>();

        for (String country : countries) {
            Locale locale = new Locale("", country);
            // The map key and the Country code are the same upper-cased string, so getCode()
            // results can be looked up in the option sets.
            localeMap.put(locale.getISO3Country().toUpperCase(),new Country(locale.getDisplayName(),locale.getISO3Country().toUpperCase()));
        }

        // codes not provided by Locale.getISOCountries()
        localeMap.put("XKX",new Country("Kosovo","XKX"));
        localeMap.put("XWG",new Country("World Geocoder","XWG"));
    }

    /**
     * Returns the live map itself, so changes made by callers affect this provider.
     */
    public Map<String,Country> getLocaleMap(){
        return localeMap;
    }

}
