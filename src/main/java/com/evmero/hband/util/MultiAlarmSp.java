/*
 * Keeps alarm settings for several devices as one JSON array string held in memory, where each
 * element is an object keyed by an MAFlag of the form address-alarmId. Every public write reads
 * the current string with getMultiString, rebuilds it through a private JSON helper, and stores
 * the result with saveMultiString, which turns null into an empty string. Reads parse the same
 * string and filter its elements by the BluetoothAddress field. The only state is one instance
 * field, so each call sees only what earlier calls on the same object wrote.
 */
package com.evmero.hband.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAlarmSp {
    private static final String MULTIALARM = "multialarm";
    /**
     * Whole alarm store as serialized JSON array text; an empty string means no alarms, and the
     * helpers treat empty as no array yet instead of parsing it.
     */
    private String jsonString ="";

    

    /**
     * Inserts or updates one alarm. A setting whose address-alarmId pair already exists overwrites
     * that element's fields; otherwise it is appended. A null setting, or one without an address,
     * leaves the stored text unchanged.
     */
    public void saveMultiAlarmOne(MultiAlarmSetting s) {
        String hisjson = getMultiString();
        String json = "";
        try {
            json = getAlarmJson(hisjson, s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveMultiString(json);
    }

    /**
     * Saves each setting in turn through saveMultiAlarmOne, so the JSON is reparsed and rewritten
     * once per element, and a later entry with the same address and alarm id overwrites an earlier
     * one. A null or empty list does nothing.
     */
    public void saveMultiAlarmList(List<MultiAlarmSetting> list) {
        if(list!=null&&!list.isEmpty()){
            for(MultiAlarmSetting s:list){
                saveMultiAlarmOne(s);
            }
        }

    }
    
    /**
     * Returns only alarms whose stored BluetoothAddress equals mac exactly, in stored order. If
     * parsing throws, multiAlarm is still null and the shared immutable Collections.EMPTY_LIST is
     * returned.
     */
    public List<MultiAlarmSetting> getMultiAlarmSetting(String mac){
        List<MultiAlarmSetting> multiAlarm = null;
        String hisjson = getMultiString();
        try {
            multiAlarm = getMultiListByJson(hisjson,mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return multiAlarm==null?Collections.EMPTY_LIST:multiAlarm;
    }

    /**
     * Rewrites the store without any element whose BluetoothAddress matches mac; when nothing is
     * stored the result stays empty.
     */
    public void deleteAllAlarmMac(String mac) {
        String hisjson = getMultiString();
        try {
            saveMultiString(deleteAllalarm(hisjson,mac));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the element whose MAFlag is mac + "-" + id; for example, mac AA:BB and id 3 match
     * "AA:BB-3". With no match the array is re-serialized unchanged.
     */
    public void deleteAlarmId(String mac,int id) {
        String hisjson = getMultiString();
        String json = null;
        try {
            json = deleteOneAlarm(hisjson,mac,id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveMultiString(json);
    }

    

    /**
     * Normalizes null to the empty string, so later isEmpty checks and reads never see null.
     */
    private void saveMultiString(String multiAlarmJson) {
        jsonString = isEmpty(multiAlarmJson) ? "" : multiAlarmJson;
    }

    public String getMultiString() {
        return jsonString;
    }
    
    /**
     * 保存一个的实际操作，逻辑：有此闹钟则更新其内容，没有此闹钟则添加
     */
    private String getAlarmJson(String hisjson,MultiAlarmSetting s) throws JSONException {
        // Without an address no MAFlag key can be built, so the stored text is returned as it was.
        if(s==null||isEmpty(s.getBluetoothAddress())){
            return hisjson;
        }else{
            // With nothing stored yet, starts a new array holding just this alarm.
            if(isEmpty(hisjson)){
                JSONArray jsonArray = new JSONArray();
                JSONObject json = getJsonObject(s,null);
                jsonArray.put(json);
                return jsonArray.toString();
            } else {  //有历史记录
                // Built the same way getJsonObject writes MAFlag, so a match means the same device
                // and the same alarm id.
                String MAFlag  = s.getBluetoothAddress()+"-"+s.getAlarmId();
                
                JSONArray jsonArray = new JSONArray(hisjson);
                boolean isModify = false;
                int modifyIndex = 0;
                // Stops at the first match; saves update in place rather than append when a key
                // exists, so each key appears once.
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    String flag = object.getString("MAFlag");
                    if(flag.equals(MAFlag)){
                        isModify = true;
                        modifyIndex = i;
                        break;
                    }
                }
                // getJsonObject writes into the element object the array itself holds, so the
                // array reflects the update without being put back.
                if(isModify){
                    JSONObject jsonObject = getJsonObject(s,(JSONObject) jsonArray.get(modifyIndex));
                }else{
                    JSONObject jsonObject = getJsonObject(s,null);
                    jsonArray.put(jsonObject);
                }
                return jsonArray.toString();
            }
        }
    }

    private String deleteAllalarm(String hisjson,String mac) throws JSONException {
        if(isEmpty(hisjson)){
            return "";
        } else{
            JSONArray jsonArray = new JSONArray(hisjson);
            // Keeps every element except those for mac in a fresh array instead of removing in
            // place, so indexes do not shift during the loop.
            JSONArray newList = new JSONArray();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = (JSONObject) jsonArray.get(i);
                String macs = object.getString("BluetoothAddress");
                if(!macs.equals(mac)){
                    newList.put(object);
                }
            }
            
            return newList.toString();
        }
    }

    private String deleteOneAlarm(String hisjson,String mac,int id) throws JSONException {
        if(isEmpty(hisjson)){
            return "";
        } else{
            String MAFlag  = mac+"-"+id;
            boolean isModify = false;
            int modifyIndex = 0;
            JSONArray jsonArray = new JSONArray(hisjson);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = (JSONObject) jsonArray.get(i);
                String flag = object.getString("MAFlag");
                if(flag.equals(MAFlag)){
                    isModify = true;
                    modifyIndex = i;
                    break;
                }
            } 
            // Only the first element with a matching key is removed.
            if(isModify){
                jsonArray.remove(modifyIndex);
            }
             
            return jsonArray.toString();
        }
    }
    
    private String getMultiAlarmJson(List<MultiAlarmSetting> list) throws JSONException {
        if(list==null||list.isEmpty()){
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<list.size();i++){
            JSONObject json = getJsonObject(list.get(i),null);
            jsonArray.put(json);
        }
        return jsonArray.toString();
    } 
    
    /**
     * mac must not be null, because equals is called on it for every element.
     */
    private List<MultiAlarmSetting> getMultiListByJson(String multiAlarmString,String mac) throws JSONException {
        List<MultiAlarmSetting> list = new ArrayList<>();
        if(isEmpty(multiAlarmString)){
            return list;
        }
        JSONArray jsonArray = new JSONArray(multiAlarmString);
        for(int i=0;i<jsonArray.length();i++){
            JSONObject object = (JSONObject) jsonArray.get(i);
            String macs = object.getString("BluetoothAddress");
            if(mac.equals(macs)){
                list.add(getMultiAlarmSetting(object));
            }
        }
        return list;
    }

    /**
     * Inverse of getJsonObject: reads each field back by the same keys. A missing key makes
     * org.json throw JSONException, which ends the whole lookup with an empty list.
     */
    private MultiAlarmSetting getMultiAlarmSetting(JSONObject object) throws JSONException {
        MultiAlarmSetting s = new MultiAlarmSetting();
        s.setBluetoothAddress(object.getString("BluetoothAddress"));
        s.setMAFlag(object.getString("MAFlag"));
        s.setAlarmId(object.getInt("alarmId"));
        s.setAlarmHour(object.getInt("alarmHour"));
        s.setAlarmMinute(object.getInt("alarmMinute"));
        s.setRepeatStatus(object.getString("repeatStatus"));
        s.setScene(object.getInt("scene"));
        s.setUnRepeatDate(object.getString("unRepeatDate"));
        s.setOpen(object.getBoolean("isOpen"));
       
        return s;
    }
    
    /**
     * Fills either a fresh object (when object is null) or an existing array element, overwriting
     * all nine keys. MAFlag is recomputed from address and alarm id each time, so it stays
     * consistent with them.
     */
    private JSONObject getJsonObject(MultiAlarmSetting s,JSONObject object) throws JSONException {
        if(object==null){
            object =  new JSONObject();
        }
        object.put("MAFlag",s.getBluetoothAddress()+"-"+s.getAlarmId());  //macAddress-alarmId组合
        object.put("BluetoothAddress",s.getBluetoothAddress());
        object.put("alarmId",s.getAlarmId());
        object.put("alarmHour",s.getAlarmHour());
        object.put("alarmMinute",s.getAlarmMinute());
        object.put("repeatStatus",s.getRepeatStatus());
        object.put("scene",s.getScene());
        object.put("unRepeatDate",s.getUnRepeatDate());
        object.put("isOpen",s.isOpen());
        return object;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

}
