package hue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Hue {
	
	@SuppressWarnings("deprecation")
	private DefaultHttpClient httpClient;
	// bridge API username
	private final String USERNAME = "newdeveloper";
	// Bridge IP
	private String IP = "192.168.11.2";
	// ID of light is changeable
	private String lightID = "3";
	
	public Hue(String ip){
		IP = ip;
		// Constructing a Hue immediately sends an off request to the default light "3".
		stop();
	}
	
	public void setID(String id){
		lightID = id;
	}
	
	// returns false when the request failed; the failure is printed
	public boolean stop(){
		  // create new connection
		  httpClient = new DefaultHttpClient();
		  
		  // generate url for put
		  StringBuilder url = new StringBuilder("http://");
		  url.append(IP);
		  url.append("/api/");
		  url.append(USERNAME);
		  url.append("/lights/");
		  url.append(lightID);
		  url.append("/state");
		  
		  // this is the data to be transferred
		  String data = "{\"on\":false}";
		  StringEntity se;
	      
		  HttpPut httpPut;
		  HttpResponse response;
		  HttpEntity entity;
		  boolean sent = false;
	      try {
	        se = new StringEntity(data);
	        httpPut = new HttpPut(url.toString());

	        httpPut.setEntity(se);
	        response = httpClient.execute(httpPut);
	 
	        entity = response.getEntity();
	 
	        if (entity != null) {
	          // Draining the response lets the connection be released before shutdown.
	          entity.consumeContent();
	        }
	        sent = true;
	      } catch (Exception e) {
	        // Failures are printed and returned as false, so the shutdown below still runs.
	        e.printStackTrace();
	      }
	      
	      httpClient.getConnectionManager().shutdown();
		  httpClient = null;
		  return sent;
	}
	
	/* convert a "#rrggbb" color to hue, saturation and brightness and then send to the light
	 * and return false when the request failed
	*/
	public boolean setColor(String color){
		  // The color must be "#rrggbb"; shorter or non-hex input throws here, before the request
		  // is built.
		  // rgb[0] = r, rgb[1] = g, rgb[2] = b
		  float rgb[] = { Integer.parseInt(color.substring(1,3),16), 
				  Integer.parseInt(color.substring(3, 5),16), 
				  Integer.parseInt(color.substring(5, 7),16) };
		  
		  // normalize rgb to 0..1
		  rgb[0] = rgb[0]/255;
		  rgb[1] = rgb[1]/255;
		  rgb[2] = rgb[2]/255;
		  
		  float max = rgb[0];
		  float min = rgb[0];
		  
		  for(int i=0;i<3;i++){
			  if(max<rgb[i])
				  max = rgb[i];
			  if(min>rgb[i])
				  min = rgb[i];
		  }
		  
		  float chroma = max - min;
		  // Starting h at chroma means a gray (chroma 0) sends hue 0.
		  float h = chroma;
		  // calculate hue
		  if(chroma>0){
			  if(max==rgb[0]){
				  h = (rgb[1]-rgb[2])/chroma;
				  // The red sextant can go negative, so it wraps: #ff00ff gives (0-1)/1=-1, then
				  // 5.
				  if(h<0f){
					  h+=6;
				  }
			  }
			  else if(max==rgb[1])
				  h = ((rgb[2]-rgb[0])/chroma)+2;
			  else
				  h = ((rgb[0]-rgb[1])/chroma)+4;
		  }
		  
		  // h is in sextants 0..6 here, so /6*65280 scales it to the bridge hue range; pure green
		  // #00ff00 gives h=2, then 2/6*65280=21760.
		  h=h/6;
		  h=h*65280;
		  float s = chroma;
		  
		  // calculate saturation; max value in rgb is brightness
		  if(max!=0f)
			  s=s/max;
		  float v=max;
		  
		  // scale saturation and brightness to 0..255
		  s=s*255;
		  v=v*255;
		  // The casts truncate, so 254.9 becomes 254.
		  String H = String.valueOf((int)h);
		  String V = String.valueOf((int)v);
		  String S = String.valueOf((int)s);
		  
		  
		  // send the color to lights
		  StringEntity se;
		  
		  HttpPut httpPut;
		  HttpResponse response;
		  HttpEntity entity;
		  boolean sent = false;
		  // create new connection
		  httpClient = new DefaultHttpClient();
	      try {
	    	  // generate url for put
			  StringBuilder url = new StringBuilder("http://");
			  url.append(IP);
			  url.append("/api/");
			  url.append(USERNAME);
			  url.append("/lights/");
			  url.append(lightID);
			  url.append("/state");
			  
			  // this is the data to be transferred
			  String data = new StringBuilder("{\"on\":true,\"bri\":")
	    		  .append(V).append(",\"hue\":")
	    		  .append(H).append(",\"sat\":")
	    		  .append(S).append("}")
	    		  .toString();
	        
	        se = new StringEntity(data);
	        httpPut = new HttpPut(url.toString());
	        httpPut.setEntity(se);
	        
	        response = httpClient.execute(httpPut);
	        
	        entity = response.getEntity();
	 
	        if (entity != null) {
	          entity.consumeContent();
	        }
	        sent = true;
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
		  
		  httpClient.getConnectionManager().shutdown();
		  httpClient = null;
		  return sent;
	}
}
