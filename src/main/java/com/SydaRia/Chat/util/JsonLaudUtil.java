/*
 * Reads a reply into a map that holds its status under zan_cai and the nested result's msg.
 */
package com.SydaRia.Chat.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonLaudUtil {
	
	/**
	 * Status is not compared with OK. Both entries are added only after both reads succeed, so a
	 * missing key leaves the map empty.
	 */
	public static Map<String, String> jsonLaud(String json)  
    {  
        String status = null;  
        String msg = null;  
   
        Map<String, String> map = new HashMap<String, String>();  
        
        try   
        {    
        	JSONObject jsonobj = new JSONObject(json);  
            status = jsonobj.getString("status");  
            String result =jsonobj.getString("result");  
            JSONObject resultObject = new JSONObject(result);  
            msg = resultObject.getString("msg"); 
            
            map.put("zan_cai", status);  
            map.put("msg", msg); 
        }
        catch (Exception e)
        {     
            e.printStackTrace();  
        }
        return map;  
    }

}
