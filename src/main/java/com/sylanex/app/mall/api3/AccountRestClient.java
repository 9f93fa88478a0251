/*
 * Implements AccountApi as blocking HTTP calls to one base URL, covering the user profile,
 * addresses, contacts, albums, invitations, events, cart, checkout, orders, payment and group
 * orders. The constructor builds a single RestTemplate with an entity converter, a form converter,
 * a request interceptor and an API error handler, and every method reuses it, appending a fixed
 * path to baseUrl. Path and query values are filled from a name-keyed map, and request objects
 * travel as the body; replies are decoded into BaseEntity or a BaseModel. Every method handles
 * NestedRuntimeException the same way: with no handler set through setRestErrorHandler it
 * rethrows, and otherwise it reports the exception and returns null, so that handler is state
 * shared by all calls.
 */
package com.sylanex.app.mall.api3;

import android.content.Context;

import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;
import com.sylanex.app.mall.entities.account.AlbumEntity;
import com.sylanex.app.mall.entities.account.AlbumImageEntity;
import com.sylanex.app.mall.entities.account.AlbumImageSavingRequestEntity;
import com.sylanex.app.mall.entities.account.AlbumOperationEntity;
import com.sylanex.app.mall.entities.account.AlbumPagingEntity;
import com.sylanex.app.mall.entities.account.AlbumSavingRequestEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplateEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplatePagingEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplateSelectingRequestEntity;
import com.sylanex.app.mall.entities.account.AttendanceItemEntity;
import com.sylanex.app.mall.entities.account.AttendanceListEntity;
import com.sylanex.app.mall.entities.account.CancleOrderEntity;
import com.sylanex.app.mall.entities.account.CheckoutEntity;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.CheckoutRequestEntity;
import com.sylanex.app.mall.entities.account.CollageOrderEntity;
import com.sylanex.app.mall.entities.account.CommentDetailEntity;
import com.sylanex.app.mall.entities.account.CommentEntity;
import com.sylanex.app.mall.entities.account.CommentItemEntity;
import com.sylanex.app.mall.entities.account.ContactListEntity;
import com.sylanex.app.mall.entities.account.ContactsEntity;
import com.sylanex.app.mall.entities.account.CouponEntity;
import com.sylanex.app.mall.entities.account.DedutionInfoEntity;
import com.sylanex.app.mall.entities.account.DefaultAddressRequestEntity;
import com.sylanex.app.mall.entities.account.DeliveryAddressEntity;
import com.sylanex.app.mall.entities.account.FetchShoppingCartRequestEntity;
import com.sylanex.app.mall.entities.account.InvitationContentEntity;
import com.sylanex.app.mall.entities.account.InvitationEntity;
import com.sylanex.app.mall.entities.account.InvitationImagesRequestEntity;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.entities.account.LogoutRequestEntity;
import com.sylanex.app.mall.entities.account.OrderCodeEntity;
import com.sylanex.app.mall.entities.account.OrderDetialEntity;
import com.sylanex.app.mall.entities.account.OrderListEntity;
import com.sylanex.app.mall.entities.account.OrderPayInfoEntity;
import com.sylanex.app.mall.entities.account.OrderPayInfoRequestEntity;
import com.sylanex.app.mall.entities.account.OrderRequestEntity;
import com.sylanex.app.mall.entities.account.OrderResponseEntity;
import com.sylanex.app.mall.entities.account.PasswordEntity;
import com.sylanex.app.mall.entities.account.PayRequestEntity;
import com.sylanex.app.mall.entities.account.PayResponseEntity;
import com.sylanex.app.mall.entities.account.PersonalEntity;
import com.sylanex.app.mall.entities.account.RedeemCodeEntity;
import com.sylanex.app.mall.entities.account.ReferenceEntity;
import com.sylanex.app.mall.entities.account.RegistrationEntity;
import com.sylanex.app.mall.entities.account.SaveInvitationEntity;
import com.sylanex.app.mall.entities.account.SettingEntity;
import com.sylanex.app.mall.entities.account.ShopCartNumberEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartCheckRequestEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartRequestEntity;
import com.sylanex.app.mall.entities.account.ShoppingDeductibleEntity;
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
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.rest.ApiErrorHandler;
import com.sylanex.app.mall.utils.rest.EntityMessageConverter;
import com.sylanex.app.mall.utils.rest.RequestInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Every method blocks until RestTemplate.exchange has read the whole response, so these calls
 * belong on a background thread. Any method may return null, either when a handler swallowed a
 * failure or when the response had no body.
 */
public final class AccountRestClient implements AccountApi {
    /**
     * Built once in the constructor and shared by every method, so its converters, interceptor and
     * error handler apply to every request this client sends.
     */
    private RestTemplate restTemplate;
    private HashMap<String, String> headers;
    private HashMap<String, String> cookies;
    /**
     * Each method appends a path that starts with "/" using concat. A trailing slash in this value
     * would therefore double up, as in a base ending in "/" plus "/cart".
     */
    private String baseUrl;
    /**
     * Null until setRestErrorHandler is called. While it is null, a NestedRuntimeException from
     * any call reaches the caller; once it is set, the same failure goes to the handler and the
     * method returns null.
     */
    private RestErrorHandler errorListener;

    /**
     * The constructor stores no reference to the context itself. It only passes the context to
     * obtain the shared interceptor and error handler instances.
     */
    public AccountRestClient(Context context) {
        // The value AppConfig.serverUrl returns for this address becomes the prefix of every
        // endpoint below, so changing the server is done through that call rather than in the
        // methods.
        baseUrl = com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.account.shop.example");
        headers = new HashMap<String, String>();
        cookies = new HashMap<String, String>();
        restTemplate = new RestTemplate();
        // Clearing the defaults leaves only the two converters added next. RestTemplate asks its
        // converters in list order and uses the first one that accepts the type, so these two
        // alone read every response and write every body.
        restTemplate.getMessageConverters().clear();
        // Because it is added first, this converter gets the first chance at every request body
        // and every response type, including the generic BaseModel references.
        restTemplate.getMessageConverters().add(new EntityMessageConverter());
        // FormHttpMessageConverter writes only MultiValueMap bodies, such as the empty forms
        // posted by cancelOrderByCode and unbindWechat. Every other request entity has to be
        // written by the entity converter.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        // A new empty list is installed before adding, so RequestInterceptor is the only
        // interceptor and it wraps every request this client makes.
        restTemplate.setInterceptors(new ArrayList<>());
        restTemplate.getInterceptors().add(RequestInterceptor.getInstance(context));
        // The template consults this handler for every response status. Whether a status turns
        // into an exception is decided there, and any NestedRuntimeException it raises ends up in
        // the methods' catch blocks.
        restTemplate.setErrorHandler(ApiErrorHandler.getInstance(context));
    }

    /**
     * Deletes one delivery address. The id fills {id}, so 42 gives DELETE baseUrl +
     * "/user/deliveryaddress/42". getAddress reads the same URL with GET.
     */
    @Override
    public BaseEntity deleteById(int id) {
        // The map is declared raw. Passing a raw map makes the exchange call unchecked, which
        // erases its result to Object; that is why the body is cast to BaseEntity.
        HashMap uriVariables;
        try {
            uriVariables = new HashMap();
            uriVariables.put("id", id);
            // A null request entity means the DELETE has no body. The map key must match the
            // placeholder name exactly, because a missing value makes RestTemplate throw
            // IllegalArgumentException, which is not a NestedRuntimeException and so skips the
            // handler below.
            return (BaseEntity) this.restTemplate.exchange(this.baseUrl.concat("/user/deliveryaddress/{id}"), HttpMethod.DELETE, null, BaseEntity.class, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                // With no handler set, the exception is rethrown unchanged, so the caller sees its
                // original type and stack.
                throw exception;
            } else {
                // The handler is notified first and null is returned after it. A caller therefore
                // can't tell a reported failure from an empty body unless the handler records the
                // failure somewhere.
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts the whole CommentEntity as the body of "/order/comment". The reply is decoded as a
     * plain BaseEntity, with no typed data.
     */
    @Override
    public BaseEntity submitComment(CommentEntity entity) {
        try {
            // The entity is wrapped with no headers, which leaves the content type to the
            // converter that writes it and any extra headers to the interceptor.
            HttpEntity requestEntity = new HttpEntity(entity);
            // The empty Object array is the varargs list of URI variables. The path has no
            // placeholders, so none are needed; adding a placeholder would require a value here.
            return this.restTemplate.exchange(this.baseUrl.concat("/order/comment"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a ContactsEntity to "/user/save/contacts". getContact reads the same type back by id,
     * removeContact deletes by id, and getContactList lists entries as ContactListEntity.
     */
    @Override
    public BaseEntity saveContact(ContactsEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/save/contacts"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a DefaultAddressRequestEntity to "/user/set/defaultaddress". Nothing on this client
     * changes, so a list already read through getAddresses stays as it was until it is fetched
     * again.
     */
    @Override
    public BaseEntity setDefaultAddress(DefaultAddressRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/set/defaultaddress"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a DeliveryAddressEntity to "/user/save/deliveryaddress". This is the same type
     * getAddress returns, so an address read by id can be edited and posted back.
     */
    @Override
    public BaseEntity saveAddress(DeliveryAddressEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/save/deliveryaddress"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts the PasswordEntity to "/user/set/password" and returns only the base reply. The
     * converter chain writes whatever the entity holds as the body.
     */
    @Override
    public BaseEntity changePassword(PasswordEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/set/password"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Writes an UpdatePersonalEntity to "/user/update/baseinfo". getPersonal reads personal data
     * as a PersonalEntity from "/user/info".
     */
    @Override
    public BaseEntity updatePersonal(UpdatePersonalEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/update/baseinfo"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an UpdatePhoneEntity to "/user/update/mobile", and the result is the base reply only.
     */
    @Override
    public BaseEntity updatePhone(UpdatePhoneEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/update/mobile"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a UserProfileRequestEntity to "/user/update/profilephoto". The reply carries no typed
     * data, so updated user state has to be read again, for example through getUser or
     * getPersonal.
     */
    @Override
    public BaseEntity updateProfile(UserProfileRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/update/profilephoto"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a ValidCodeRequestEntity to "/user/sendsms". The reply is a bare BaseEntity, so
     * nothing beyond its base fields reaches the caller.
     */
    @Override
    public BaseEntity sendSmsCode(ValidCodeRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/sendsms"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts to "/user/bind/wechat" and returns a bare BaseEntity. bindPhoneToWechat
     * posts to "/wechat/bind/customer" and returns a user.
     */
    @Override
    public BaseEntity bindWechat(WechatBindingRequestEntity entity) {
        // The request object is the only input. Nothing from the reply is kept on this client.
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/bind/wechat"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GETs "/user/index" with no variables. The anonymous ParameterizedTypeReference subclass
     * keeps BaseModel<UserEntity> available at runtime, so the converter can build the nested
     * UserEntity.
     */
    @Override
    public BaseModel<UserEntity> getUser() {
        try {
            // No cast is needed here, unlike in the map-based methods, because the varargs
            // overload is called with a typed reference and stays generic.
            return this.restTemplate.exchange(this.baseUrl.concat("/user/index"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<UserEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Pages through albums at "/album/list". Page 2 with size 10 expands to
     * "/album/list?page=2&size=10"; the keys are looked up by name, so the order of the puts
     * doesn't matter.
     */
    @Override
    public BaseModel<AlbumPagingEntity<AlbumEntity>> getAlbums(int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            // The typed reference gives the converter both levels of nesting, AlbumPagingEntity
            // and its AlbumEntity elements. The cast is needed because the raw map erases the
            // result type.
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/album/list?page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<AlbumPagingEntity<AlbumEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Lists events at "/event/signedup/list", with the position sent as x and y. Doubles are
     * expanded through their string form, so x 120.5 and y 30.25 add "&x=120.5&y=30.25".
     */
    @Override
    public BaseModel<BasePagingModel<ContentEntity>> getSignedUpEvents(int page, int size, double x, double y) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("x", x);
            uriVariables.put("y", y);
            uriVariables.put("page", page);
            // RestTemplate URI-encodes the expanded values, so callers pass raw numbers and
            // strings, not encoded text.
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/event/signedup/list?page={page}&size={size}&x={x}&y={y}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<BasePagingModel<ContentEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Sends the same query as getSignedUpEvents plus status, but to "/event/publish/list".
     */
    @Override
    public BaseModel<BasePagingModel<ContentEntity>> getPublishedEvents(int page, int size, double x, double y, int status) {
        // status is passed straight through as the last query parameter, so status 1 adds
        // "&status=1". The client checks no range for it.
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("x", x);
            uriVariables.put("y", y);
            uriVariables.put("page", page);
            uriVariables.put("status", status);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/event/publish/list?page={page}&size={size}&x={x}&y={y}&status={status}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<BasePagingModel<ContentEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Lists the images of one album: id picks the album, and page and size page through it. Id 7,
     * page 1 and size 20 give "/album/image/list?id=7&page=1&size=20".
     */
    @Override
    public BaseModel<AlbumPagingEntity<AlbumImageEntity>> getAlbumImages(int id, int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("id", id);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/album/image/list?id={id}&page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<AlbumPagingEntity<AlbumImageEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Reads "/invitation/attend/list" with four int filters. The argument order is page, size, id,
     * type, unlike getAlbumImages, which takes id first, so callers must match positions carefully
     * because all four are ints.
     */
    @Override
    public BaseModel<AttendanceListEntity> getAttendanceList(int page, int size, int id, int type) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            uriVariables.put("id", id);
            uriVariables.put("type", type);
            // The reply type is AttendanceListEntity itself, not a generic paging wrapper, so any
            // paging fields come from that entity.
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/invitation/attend/list?page={page}&size={size}&id={id}&type={type}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<AttendanceListEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a new image to "/album/image/add". The typed reference decodes the model's data as an
     * Integer.
     */
    @Override
    public BaseModel<Integer> saveAlbumImage(AlbumImageSavingRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/album/image/add"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<Integer>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an AlbumOperationEntity to "/album/image/moveup". moveAlbumImageDown, deleteAlbumImage
     * and deleteAlbum post the same request type to their own paths.
     */
    @Override
    public BaseModel moveAlbumImageUp(AlbumOperationEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            // BaseModel.class is passed raw, so the converter gets no type argument for the
            // model's data, and callers receive it untyped.
            return this.restTemplate.exchange(this.baseUrl.concat("/album/image/moveup"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts to "/album/save" and, like saveAlbumImage, decodes the data as an Integer.
     */
    @Override
    public BaseModel<Integer> saveAlbum(AlbumSavingRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/album/save"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<Integer>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an AlbumTemplateSelectingRequestEntity to "/album/template/select". getAlbumTemplates
     * lists the templates to choose from.
     */
    @Override
    public BaseModel selectAlbumTemplate(AlbumTemplateSelectingRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/album/template/select"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts one AttendanceItemEntity to "/invitation/save/attend" and returns an untyped
     * BaseModel.
     */
    @Override
    public BaseModel submitAttendance(AttendanceItemEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/invitation/save/attend"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts to "/product/buyquickly". joinGroupon takes the same request type and returns the
     * same response type, but posts to "/product/joingroupon".
     */
    @Override
    public BaseModel<CheckoutEntity> checkoutFree(CheckoutFreeEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/product/buyquickly"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<CheckoutEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a CheckoutRequestEntity to "/cart/checkout". It returns the same CheckoutEntity model
     * as checkoutFree and joinGroupon, though its request type differs from theirs.
     */
    @Override
    public BaseModel<CheckoutEntity> checkout(CheckoutRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/cart/checkout"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<CheckoutEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Reads a computed deduction but uses POST, because the DedutionInfoEntity input travels as
     * the body rather than as query variables.
     */
    @Override
    public BaseModel<ShoppingDeductibleEntity> getShoppingDeductible(DedutionInfoEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/order/cal/deduction"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<ShoppingDeductibleEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Also a read sent as POST, to "/cart", with the request entity as the body. addToShoppingCart
     * returns the same ShoppingCartEntity model.
     */
    @Override
    public BaseModel<ShoppingCartEntity> fetchShoppingCart(FetchShoppingCartRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/cart"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<ShoppingCartEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an InvitationContentEntity to "/invitation/save", and the reply is a
     * SaveInvitationEntity. getInvitationContent reads the InvitationContentEntity type back by
     * id.
     */
    @Override
    public BaseModel<SaveInvitationEntity> saveInvitation(InvitationContentEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/invitation/save"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<SaveInvitationEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an InvitationImagesRequestEntity to "/invitation/image/save/description" and returns
     * an untyped BaseModel. No multipart form is built here, so the images go in whatever form the
     * entity carries them.
     */
    @Override
    public BaseModel uploadInvitationImages(InvitationImagesRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/invitation/image/save/description"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a LoginRequestEntity to "/user/login" and decodes the reply as BaseModel<UserEntity>.
     * Nothing in this client keeps the result, so storing the user is left to the caller.
     */
    @Override
    public BaseModel<UserEntity> login(LoginRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/login"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<UserEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a LogoutRequestEntity to "/user/loginout" and returns an untyped BaseModel.
     */
    @Override
    public BaseModel logout(LogoutRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/loginout"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an order code to "/order/complete" and decodes the reply as CancleOrderEntity, the
     * type cancelOrderByCode also returns. refundOrder takes the same OrderCodeEntity but returns
     * a bare BaseEntity.
     */
    @Override
    public BaseModel<CancleOrderEntity> confirmReceipt(OrderCodeEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/order/complete"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<CancleOrderEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an OrderPayInfoRequestEntity to "/order/cashier" and returns an OrderPayInfoEntity
     * model.
     */
    @Override
    public BaseModel<OrderPayInfoEntity> getOrderPayInfo(OrderPayInfoRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/order/cashier"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<OrderPayInfoEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an OrderRequestEntity to "/order/create". The typed reference decodes the nested
     * OrderResponseEntity fully.
     */
    @Override
    public BaseModel<OrderResponseEntity> createOrder(OrderRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/order/create"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<OrderResponseEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a PayRequestEntity to "/pay/go" and returns the server's PayResponseEntity as decoded,
     * without inspecting it.
     */
    @Override
    public BaseModel<PayResponseEntity> pay(PayRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/pay/go"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<PayResponseEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a RedeemCodeEntity to "/exchange/coupon" and decodes the data as a CouponEntity.
     */
    @Override
    public BaseModel<CouponEntity> redeemCoupon(RedeemCodeEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/exchange/coupon"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<CouponEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a ReferenceEntity to "/user/bind/reference" and gets the same type back. getReference
     * reads it with GET from "/user/get/reference".
     */
    @Override
    public BaseModel<ReferenceEntity> submitReference(ReferenceEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/bind/reference"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<ReferenceEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a ShoppingCartCheckRequestEntity to "/cart/check" and returns an untyped BaseModel.
     */
    @Override
    public BaseModel checkShoppingCart(ShoppingCartCheckRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/cart/check"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a ShoppingCartRequestEntity to "/cart/modify" and returns a ShoppingCartEntity model,
     * the same type fetchShoppingCart returns.
     */
    @Override
    public BaseModel<ShoppingCartEntity> addToShoppingCart(ShoppingCartRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/cart/modify"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<ShoppingCartEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a TokenRequestEntity to "/user/token". The TokenResponseEntity is only returned; this
     * client doesn't store it.
     */
    @Override
    public BaseModel<TokenResponseEntity> requestToken(TokenRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/token"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<TokenResponseEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a UserUpdatingRequestEntity to "/user/refresh" and returns an untyped BaseModel.
     */
    @Override
    public BaseModel updateUser(UserUpdatingRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/refresh"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a WeChatBindingEntity to "/wechat/bind/customer", the only path here under "/wechat".
     * It decodes a UserEntity just as login and loginWithWechat do.
     */
    @Override
    public BaseModel<UserEntity> bindPhoneToWechat(WeChatBindingEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/wechat/bind/customer"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<UserEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts a WechatLoginRequestEntity to "/user/wechat/login". It returns the same
     * BaseModel<UserEntity> shape as login, so both replies can be handled alike.
     */
    @Override
    public BaseModel<UserEntity> loginWithWechat(WechatLoginRequestEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/wechat/login"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<UserEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * The order code string fills the path, so code "SO123" gives "/order/info/SO123". The cast
     * restores the type that the raw map erased.
     */
    @Override
    public BaseModel<OrderDetialEntity> getOrderDetail(String code) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("code", code);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/order/info/{code}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<OrderDetialEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * The query names are OrderCode and CommentStatus with capitals, while the placeholders and
     * map keys are orderCode and commentStatus. Only a placeholder and its key must match, so
     * orderCode "SO9" with status 0 yields "?OrderCode=SO9&CommentStatus=0".
     */
    @Override
    public BaseModel<List<CommentItemEntity>> getComments(String orderCode, int commentStatus) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("orderCode", orderCode);
            uriVariables.put("commentStatus", commentStatus);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/order/comment/list?OrderCode={orderCode}&CommentStatus={commentStatus}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<CommentItemEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Applies to every later call on this instance. Passing null restores rethrowing.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Posts an OrderCodeEntity to "/order/cancelandrefund". cancelOrderByCode puts the code in the
     * path instead.
     */
    @Override
    public BaseEntity refundOrder(OrderCodeEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/order/cancelandrefund"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Sends DELETE to "/order/{code}", so code "SO123" gives "/order/SO123". As in deleteById, the
     * cast restores the type the raw map erased.
     */
    @Override
    public BaseEntity deleteOrder(String code) {
        HashMap uriVariables;
        try {
            uriVariables = new HashMap();
            uriVariables.put("code", code);
            return (BaseEntity) this.restTemplate.exchange(this.baseUrl.concat("/order/{code}"), HttpMethod.DELETE, null, BaseEntity.class, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GETs "/user/index/share", next to getUser's "/user/index", and decodes a SettingEntity.
     */
    @Override
    public BaseModel<SettingEntity> getSettings() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/user/index/share"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<SettingEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Sends GET to the same "/user/deliveryaddress/{id}" URL that deleteById sends DELETE to. Only
     * the HTTP method picks the operation, so changing it here would delete the address instead of
     * reading it.
     */
    @Override
    public BaseModel<DeliveryAddressEntity> getAddress(int id) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/user/deliveryaddress/{id}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<DeliveryAddressEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Pages "/invitation/list" with page and size and decodes InvitationEntity directly rather
     * than a generic paging type.
     */
    @Override
    public BaseModel<InvitationEntity> getInvitations(int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/invitation/list?page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<InvitationEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Lists templates for one album id, so id 3, page 1 and size 12 give
     * "/album/template/list?id=3&page=1&size=12". The chosen template is posted through
     * selectAlbumTemplate.
     */
    @Override
    public BaseModel<AlbumTemplatePagingEntity<AlbumTemplateEntity>> getAlbumTemplates(int id, int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("id", id);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/album/template/list?id={id}&page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<AlbumTemplatePagingEntity<AlbumTemplateEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts to "/album/image/movedown", with the same request type and untyped reply as
     * moveAlbumImageUp.
     */
    @Override
    public BaseModel moveAlbumImageDown(AlbumOperationEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/album/image/movedown"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Shares CheckoutFreeEntity with checkoutFree, so a change to that entity's fields affects
     * both endpoints.
     */
    @Override
    public BaseModel<CheckoutEntity> joinGroupon(CheckoutFreeEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/product/joingroupon"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<CheckoutEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GETs "/user/info" with no variables, so the result stays generic and needs no cast.
     */
    @Override
    public BaseModel<PersonalEntity> getPersonal() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/user/info"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<PersonalEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * The int id fills the path, so 15 gives "/order/comment/detail/15", decoded as a
     * CommentDetailEntity.
     */
    @Override
    public BaseModel<CommentDetailEntity> getCommentDetail(int id) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/order/comment/detail/{id}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<CommentDetailEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GET "/grouponorder/all". getPendingGroupOrders, getSucceededGroupOrders and getFailedGroupOrders take
     * the same parameters and response type, but read "tobefull", "successed" and "failed".
     */
    @Override
    public BaseModel<CollageOrderEntity> getAllGroupOrders(int page, int size) {
        // Page 1 with size 10 expands to "/grouponorder/all?page=1&size=10".
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/grouponorder/all?page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<CollageOrderEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Deletes through a POST to "/album/delete" with an AlbumOperationEntity body, unlike
     * deleteInvitation, which sends DELETE with the id in the path.
     */
    @Override
    public BaseModel deleteAlbum(AlbumOperationEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/album/delete"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Cancels by putting the code in the path, so "SO77" gives a POST to "/order/cancel/SO77". The
     * empty form gives the POST a body object that carries no fields.
     */
    @Override
    public BaseModel<CancleOrderEntity> cancelOrderByCode(String code) {
        try {
            // A new map is created for each call, so no form state carries over between
            // cancellations.
            LinkedMultiValueMap form = new LinkedMultiValueMap();
            HttpEntity requestEntity = new HttpEntity(form);
            HashMap uriVariables = new HashMap();
            uriVariables.put("code", code);
            // This is the only POST in this class that passes both a request entity and a map of
            // URI variables.
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/order/cancel/{code}"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<BaseModel<CancleOrderEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Returns the full address list as List<AddressDetailEntity>, a different type from the
     * DeliveryAddressEntity that getAddress and saveAddress use.
     */
    @Override
    public BaseModel<List<AddressDetailEntity>> getAddresses() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/user/deliveryaddress"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<AddressDetailEntity>>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * The id fills "/user/get/contactsinfo/{id}", a different path from the list at
     * "/user/get/contacts".
     */
    @Override
    public BaseModel<ContactsEntity> getContact(int id) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/user/get/contactsinfo/{id}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<ContactsEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Same query shape as getAllGroupOrders, read from "/grouponorder/tobefull", so page 2 with
     * size 10 gives "?page=2&size=10".
     */
    @Override
    public BaseModel<CollageOrderEntity> getPendingGroupOrders(int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/grouponorder/tobefull?page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<CollageOrderEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an AlbumOperationEntity to "/album/image/delete"; the image is removed by POST, not
     * DELETE.
     */
    @Override
    public BaseModel deleteAlbumImage(AlbumOperationEntity entity) {
        try {
            HttpEntity requestEntity = new HttpEntity(entity);
            return this.restTemplate.exchange(this.baseUrl.concat("/album/image/delete"), HttpMethod.POST, requestEntity, BaseModel.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * The key goes into the query and is encoded during expansion, so key "abc" gives
     * "/cart/sum/quantity?key=abc". The count comes back inside a ShopCartNumberEntity.
     */
    @Override
    public BaseModel<ShopCartNumberEntity> getCartCount(String key) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("key", key);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/cart/sum/quantity?key={key}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<ShopCartNumberEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Sends DELETE to "/user/delete/contacts/{id}", so id 5 gives ".../user/delete/contacts/5".
     * Like deleteById, it returns a cast BaseEntity.
     */
    @Override
    public BaseEntity removeContact(int id) {
        HashMap uriVariables;
        try {
            uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseEntity) this.restTemplate.exchange(this.baseUrl.concat("/user/delete/contacts/{id}"), HttpMethod.DELETE, null, BaseEntity.class, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Unpaged: the whole list comes back in one List<OrderListEntity>. getPendingOrders,
     * getToBeConfirmedOrders, getToBeCompletedOrders and getCompletedOrders read other order paths
     * into the same type.
     */
    @Override
    public BaseModel<List<OrderListEntity>> getOrderList() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/order/list"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<OrderListEntity>>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Same query shape as getAllGroupOrders, read from "/grouponorder/successed".
     */
    @Override
    public BaseModel<CollageOrderEntity> getSucceededGroupOrders(int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/grouponorder/successed?page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<CollageOrderEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Takes the event id as a String, unlike the int ids elsewhere, so it is sent as given with no
     * number formatting; "12" gives "/event/signedup/members?id=12".
     */
    @Override
    public BaseModel<List<RegistrationEntity>> getRegistrations(String id) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/event/signedup/members?id={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<RegistrationEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GETs "/order/tobepaid" with no variables and decodes the same order list type as
     * getOrderList.
     */
    @Override
    public BaseModel<List<OrderListEntity>> getPendingOrders() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/order/tobepaid"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<OrderListEntity>>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Returns an untyped BaseModel rather than the BaseEntity the other DELETE calls return. The
     * cast follows from the raw map.
     */
    @Override
    public BaseModel deleteInvitation(int id) {
        HashMap uriVariables;
        try {
            uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/invitation/{id}"), HttpMethod.DELETE, null, BaseModel.class, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Same query shape as getAllGroupOrders, read from "/grouponorder/failed".
     */
    @Override
    public BaseModel<CollageOrderEntity> getFailedGroupOrders(int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/grouponorder/failed?page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<CollageOrderEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Decodes a list of strings for one event from "/event/share/image". As in getRegistrations,
     * the String id is sent as given.
     */
    @Override
    public BaseModel<List<String>> getEventShareImages(String id) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/event/share/image?id={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<String>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GETs "/order/tobeconfirmed" into the shared order list type, with no paging.
     */
    @Override
    public BaseModel<List<OrderListEntity>> getToBeConfirmedOrders() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/order/tobeconfirmed"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<OrderListEntity>>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Reads back by id the same InvitationContentEntity type that saveInvitation posts, so 8 gives
     * "/invitation/info/8".
     */
    @Override
    public BaseModel<InvitationContentEntity> getInvitationContent(int id) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("id", id);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/invitation/info/{id}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<InvitationContentEntity>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Pages "/event/collections" into the same BasePagingModel<ContentEntity> shape as the two
     * event list methods, but without position parameters.
     */
    @Override
    public BaseModel<BasePagingModel<ContentEntity>> getFavorites(int page, int size) {
        try {
            HashMap uriVariables = new HashMap();
            uriVariables.put("size", size);
            uriVariables.put("page", page);
            return (BaseModel) this.restTemplate.exchange(this.baseUrl.concat("/event/collections?page={page}&size={size}"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<BasePagingModel<ContentEntity>>>() {}, uriVariables).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GETs "/order/tobecompleted" into the shared order list type.
     */
    @Override
    public BaseModel<List<OrderListEntity>> getToBeCompletedOrders() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/order/tobecompleted"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<OrderListEntity>>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * GETs "/order/completed" into the shared order list type.
     */
    @Override
    public BaseModel<List<OrderListEntity>> getCompletedOrders() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/order/completed"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<OrderListEntity>>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Reads with GET the ReferenceEntity that submitReference posts.
     */
    @Override
    public BaseModel<ReferenceEntity> getReference() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/user/get/reference"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<ReferenceEntity>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Returns every contact at once as List<ContactListEntity>. Single entries are read with
     * getContact.
     */
    @Override
    public BaseModel<List<ContactListEntity>> getContactList() {
        try {
            return this.restTemplate.exchange(this.baseUrl.concat("/user/get/contacts"), HttpMethod.GET, null, new ParameterizedTypeReference<BaseModel<List<ContactListEntity>>>() {}, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }

    /**
     * Posts an empty form to "/user/unbind/wechat". The method takes no argument, and no field in
     * the request built here identifies the user.
     */
    @Override
    public BaseEntity unbindWechat() {
        try {
            LinkedMultiValueMap form = new LinkedMultiValueMap();
            HttpEntity requestEntity = new HttpEntity(form);
            return this.restTemplate.exchange(this.baseUrl.concat("/user/unbind/wechat"), HttpMethod.POST, requestEntity, BaseEntity.class, new Object[0]).getBody();
        } catch (NestedRuntimeException exception) {
            if (this.errorListener == null) {
                throw exception;
            } else {
                this.errorListener.onRestClientExceptionThrown(exception);
                return null;
            }
        }
    }
}
