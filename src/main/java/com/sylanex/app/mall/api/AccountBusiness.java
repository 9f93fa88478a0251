/*
 * Turns account and content REST calls into plain results for the account screens, catching
 * exceptions so callers see null instead. Many methods hand a request straight to accountApi.
 * Others add shared state first: login and wechatLogin attach the stored cart code and device id,
 * and login also the located city. Login then saves the cart code the server returns, while logout
 * clears the stored auth and cart code. getUser keeps the user both in memoryStore under CK_User
 * and, through saveCache, under DCK_User, which getCachedUser reads. buildSignedUrl chains
 * getToken, an RSA check and signParam before appending device and token query parameters.
 */
package com.sylanex.app.mall.api;

import android.content.Context;
import android.text.TextUtils;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;
import com.sylanex.app.mall.entities.account.DefaultAddressRequestEntity;
import com.sylanex.app.mall.entities.account.DeliveryAddressEntity;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.entities.account.LogoutRequestEntity;
import com.sylanex.app.mall.entities.account.PasswordEntity;
import com.sylanex.app.mall.entities.account.PersonalEntity;
import com.sylanex.app.mall.entities.account.ReferenceEntity;
import com.sylanex.app.mall.entities.account.SettingEntity;
import com.sylanex.app.mall.entities.account.TokenRequestEntity;
import com.sylanex.app.mall.entities.account.TokenResponseEntity;
import com.sylanex.app.mall.entities.account.UpdatePersonalEntity;
import com.sylanex.app.mall.entities.account.UpdatePhoneEntity;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.entities.account.UserProfileRequestEntity;
import com.sylanex.app.mall.entities.account.UserUpdatingRequestEntity;
import com.sylanex.app.mall.entities.account.ValidCodeRequestEntity;
import com.sylanex.app.mall.entities.account.WeChatBindingEntity;
import com.sylanex.app.mall.entities.account.WechatBindingRequestEntity;
import com.sylanex.app.mall.entities.account.WechatLoginRequestEntity;
import com.sylanex.app.mall.entities.content.LatestVersionEntity;
import com.sylanex.app.mall.entities.content.ServiceAgreementLinkEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.RsaUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Account calls through accountApi and contentApi. Caught exceptions are printed and null is returned,
 * so null means either a failure or an unusable response.
 */
public class AccountBusiness extends BaseBusiness
{
	/**
	 * cartBusiness and locationHelper must be set before login, wechatLogin, bindPhoneToWechat,
	 * buildSignedUrl or logout. AccountAsyncBusiness assigns both.
	 */
	ShoppingCartBusiness cartBusiness;
	
	CityBusiness locationHelper;
	 
	/**
	 * Sends only the address id and passes the client's entity back without checking it.
	 */
	public BaseEntity setDefaultAddress(int addressId)
	{
		try
		{
			DefaultAddressRequestEntity request = new DefaultAddressRequestEntity();
			request.Id = addressId;
			return accountApi.setDefaultAddress(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public BaseEntity saveAddress(DeliveryAddressEntity addressEntity)
	{
		try
		{
			return accountApi.saveAddress(addressEntity);
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		}
		return null;
	}
	
	public BaseEntity changePassword(PasswordEntity request)
	{
		try
		{
			return accountApi.changePassword(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public BaseEntity updatePersonal(UpdatePersonalEntity request)
	{
		try
		{
			return accountApi.updatePersonal(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}



	public BaseEntity updatePhone(UpdatePhoneEntity request)
	{
		try
		{
			return accountApi.updatePhone(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the same request as sendValidCode: the phone goes in Mobile and the type in SmsType,
	 * passed on without checks.
	 */
	public BaseEntity getValidCode(String phone, int type)
	{
		try
		{
			ValidCodeRequestEntity request = new ValidCodeRequestEntity();
			request.Mobile  = phone;
			request.SmsType = type;
			return accountApi.sendSmsCode(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the model only when Result is true, so a rejected login and an exception both give
	 * null. The device id comes from the inherited context field. Unlike login, this neither sends
	 * a city nor saves a returned cart code.
	 */
	public BaseModel<UserEntity> wechatLogin(Context context, String code)
	{
		WechatLoginRequestEntity request = new WechatLoginRequestEntity();
		request.Code = code;
		// These lines are outside the try, so an exception from reading the cart code or device id
		// reaches the caller instead of becoming null.
		request.ShopCartCode = cartBusiness.getCartCode();
		request.DeviceId = CommonUtils.getDeviceId(this.context);
		
		try
		{
			BaseModel<UserEntity> model = accountApi.loginWithWechat(request);
	
			if (model != null)
				if (model.Result)
					return model;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * A null request returns null with no call. Unlike wechatLogin, a response with Result false
	 * is returned as is so the caller can read it. Only a successful response with Data replaces
	 * the stored cart code with Data.ShopCartCode.
	 */
	public BaseModel<UserEntity> login(LoginRequestEntity request)
	{
		BaseModel<UserEntity> response = null;
		if(request == null)
			return response;
		
		try
		{
			request.ShopCartCode = cartBusiness.getCartCode();
			request.DeviceId = CommonUtils.getDeviceId(context);
			// The located city is preferred; when TextUtils.isEmpty finds it null or empty,
			// getCityName is used instead.
			request.CityName = locationHelper.getLocationCity();
			if(TextUtils.isEmpty(request.CityName))
				request.CityName = locationHelper.getCityName();
			
		
			response  = accountApi.login(request);

			if (response != null)
				if (response.Result && (response.Data != null))
					cartBusiness.saveCartCode(response.Data.ShopCartCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Reset because the exception may come after the call, from saveCartCode, so a
			// response is not returned when saving its cart code failed.
			response = null;
		}
		
		return response;
	}
	
	public BaseModel<ReferenceEntity> submitReference(ReferenceEntity request)
	{
		try
		{
			return accountApi.submitReference(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Fills CityName the same way as login but sends no cart code or device id; a null request
	 * throws inside the try and yields null.
	 */
	public BaseModel<UserEntity> bindPhoneToWechat(WeChatBindingEntity request)
	{

		try
		{
			request.CityName = locationHelper.getLocationCity();
			if(TextUtils.isEmpty(request.CityName))
				request.CityName = locationHelper.getCityName();
			
			return accountApi.bindPhoneToWechat(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the memory copy first. With clearCache true or no copy, it fetches the user and, on
	 * Result true, stores Data in memory and on disk before returning it. A false Result or a
	 * failed fetch returns null even when a memory copy exists.
	 */
	public UserEntity getUser(boolean clearCache)
	{ 
		try
		{
			UserEntity userEntity = memoryStore.getTyped("CK_User"); 
			if (userEntity == null || clearCache)
			{
				BaseModel<UserEntity> model = accountApi.getUser();
				
				if (model != null)
				{
					if (model.Result){ 
						memoryStore.put("CK_User", model.Data); 
						// Kept on disk for seven days
						saveCache("DCK_User", model.Data, 604800); 
						return model.Data; 
					} 
				}
			}
			else
				return userEntity;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		
		return null;
	}
	
	/**
	 * No try here: getToken already turns its own failures into null, but exceptions from
	 * signParam or appendQueryParams reach the caller.
	 */
	public String buildSignedUrl(String baseUrl, HashMap<String, String> paramHashMap)
	{
		String deviceId = CommonUtils.getDeviceId(context);
		
		// The server is asked for a token using the signed device id. Null is returned unless the
		// response is successful, has Data, and its Token passes RsaUtils.verify against its
		// Signature.
		BaseModel<TokenResponseEntity> model = getToken(locationHelper.signParam(CommonUtils.getDeviceId(context)));
		if(model == null || !model.Result || model.Data == null || !RsaUtils.verify(model.Data.Token,model.Data.Signature))
			return null;
		
		String signed = locationHelper.signParam(model.Data.Token);

		if(paramHashMap == null)
			paramHashMap = new HashMap<String,String>();
		// The caller's map is changed in place, and any device or token entries it held are
		// overwritten; device gets the raw id while token gets the signed token.
		paramHashMap.put("device",deviceId);
		paramHashMap.put("token",signed);
		
		return CommonUtils.appendQueryParams(baseUrl, paramHashMap);
	} 
	
	/**
	 * The server's answer is dropped, so the caller cannot tell whether the city was saved.
	 */
	public void updateCity(String cityName)
	{
		try
		{
			UserUpdatingRequestEntity requestEntity = new UserUpdatingRequestEntity();
			requestEntity.CityName = cityName;
			accountApi.updateUser(requestEntity);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public BaseEntity deleteAddress(int id)
	{
		try
		{
			return accountApi.deleteById(id); 
		} 
		catch (Exception e)
		{
			e.printStackTrace(); 
		}
		return null;
	}
	
	public BaseEntity sendValidCode(String phone,int type)
	{
		try{
			ValidCodeRequestEntity request = new ValidCodeRequestEntity();
			request.Mobile = phone;
			request.SmsType  = type;
			return accountApi.sendSmsCode(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the raw model, including one with Result false, so buildSignedUrl checks Result and
	 * Data itself.
	 */
	public BaseModel<TokenResponseEntity> getToken(String signature)
	{
		try{
			TokenRequestEntity tokenRequest = new TokenRequestEntity();
			tokenRequest.Signature = signature;
			return accountApi.requestToken(tokenRequest); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	 
	public BaseEntity bindWechatCode(String code)
	{
		WechatBindingRequestEntity request = new WechatBindingRequestEntity();
		request.Code = code;
		
		try
		{
			return accountApi.bindWechat(request); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Only a successful logout clears local state: AppAuth and the cart code are overwritten with
	 * empty strings. A failed result is still returned, with local state left as it was.
	 */
	public BaseModel logout()
	{
		try
		{
			LogoutRequestEntity request = new LogoutRequestEntity();
			request.DeviceId = CommonUtils.getDeviceId(context);
			
			BaseModel result = accountApi.logout(request);
			
			if(result != null &&  result.Result){
				CommonUtils.putEncryptedPref(context, "AppAuth", "");
				cartBusiness.saveCartCode("");
			}

			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	public DeliveryAddressEntity getDeliveryAddress(int addressId)
	{
		DeliveryAddressEntity address = null;
		try
		{ 
			BaseModel<DeliveryAddressEntity> response = accountApi.getAddress(addressId);
			if (response != null)
				if (response.Result)
					address = response.Data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		return address;
	}
	 
	public BaseEntity updateProfilePhoto(int resourceId)
	{
		try{
			UserProfileRequestEntity request = new UserProfileRequestEntity();
			request.ResourceId = resourceId;
			return accountApi.updateProfile(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public UserEntity getCurrentUser()
	{
		return getUser(true);
	} 
	
	/**
	 * Reads the disk copy that getUser writes under DCK_User. In the async subclass that write is
	 * queued, so a read just after getUser may still find the older copy or none.
	 */
	public UserEntity getCachedUser()
	{
		try
		{
			return readJson("DCK_User", UserEntity.class);
		}
		catch (Exception e)
		{
			e.printStackTrace(); 
		}
		return null;
	}
	
	public SettingEntity getSetting()
	{
		try
		{
			BaseModel<SettingEntity> response = accountApi.getSettings();
			if (response != null)
				if (response.Result)
					return response.Data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	} 
	
	/**
	 * Null for an exception, a null response or Result false; an empty list from the server comes
	 * back as is.
	 */
	public List<AddressDetailEntity> getAddressList()
	{
		try
		{
			BaseModel<List<AddressDetailEntity>> response = accountApi.getAddresses();
			if (response != null)
			{
				if (response.Result)
				{
					return response.Data;
				}
			}
		}
		catch (Exception e)
		{ 
		} 
		return null;
	}
	
	public PersonalEntity getPersonal()
	{
		try
		{
			BaseModel<PersonalEntity> response = accountApi.getPersonal();
			if (response != null)
				if (response.Result)
					return response.Data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public ServiceAgreementLinkEntity getServiceAgreement()
	{
		try
		{
			BaseModel<ServiceAgreementLinkEntity> model = contentApi.getServiceAgreement();
			if (model != null)
				if (model.Result)
					return model.Data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike getServiceAgreement, this returns the whole model rather than its Data, but still
	 * only when Result is true.
	 */
	public BaseModel<LatestVersionEntity> getLatestVersion()
	{
		try
		{
			BaseModel<LatestVersionEntity> model = contentApi.getLatestVersion();
			if (model != null)
			{
				if (model.Result)
				{
					return model;
				}
			}
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 
		return null; 
	}
	

	public BaseModel<ReferenceEntity> getReference()
	{
		try
		{ 
			return accountApi.getReference();  
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Calls unbindWechat and returns its result.
	 */
	public BaseEntity unbindWechat()
	{
		try{
			return accountApi.unbindWechat();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
