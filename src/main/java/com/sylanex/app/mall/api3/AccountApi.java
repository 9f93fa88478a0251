/*
 * Declares the account, order, cart, album, invitation and contact calls of the mall client as
 * plain method signatures. Each method takes a request entity, a few ids, codes or paging ints, or
 * nothing, and returns either a bare BaseEntity or a BaseModel wrapping the payload; raw BaseModel
 * returns carry no payload type. Several calls share a signature, so the method name alone selects
 * the operation. The interface keeps no state and its signatures impose no order of calls.
 */
package com.sylanex.app.mall.api3;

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

import java.util.List;

/**
 * Extending the AndroidAnnotations RestClientErrorHandling interface adds setRestErrorHandler, so
 * one handler can be installed for REST errors from every method declared here.
 */
public interface AccountApi extends org.androidannotations.rest.spring.api.RestClientErrorHandling {

    /**
     * Returns a bare BaseEntity, so no typed payload comes back; comments are read through
     * getCommentDetail or getComments, which return other types.
     */
    BaseEntity submitComment(CommentEntity commentEntity);

    /**
     * Takes the same ContactsEntity type that getContact returns, so a fetched contact can be
     * edited and passed straight back.
     */
    BaseEntity saveContact(ContactsEntity contactsEntity);

    BaseEntity setDefaultAddress(DefaultAddressRequestEntity defaultAddressRequestEntity);

    /**
     * DeliveryAddressEntity is also what getAddress returns, while getAddresses lists
     * AddressDetailEntity, a different type that cannot be passed here.
     */
    BaseEntity saveAddress(DeliveryAddressEntity deliveryAddressEntity);

    BaseEntity changePassword(PasswordEntity passwordEntity);

    /**
     * UpdatePersonalEntity differs from the PersonalEntity returned by getPersonal, so a fetched
     * record has to be copied into this request type first.
     */
    BaseEntity updatePersonal(UpdatePersonalEntity updatePersonalEntity);

    BaseEntity updatePhone(UpdatePhoneEntity updatePhoneEntity);

    /**
     * updateProfile, updatePersonal and updateUser each take a separate request type; the first
     * two return a bare BaseEntity, updateUser a raw BaseModel.
     */
    BaseEntity updateProfile(UserProfileRequestEntity userProfileEntity);

    BaseEntity sendSmsCode(ValidCodeRequestEntity codeEntity);

    /**
     * Not the same as bindPhoneToWechat below. This one takes WechatBindingRequestEntity and returns
     * BaseEntity, while bindPhoneToWechat takes WeChatBindingEntity and returns BaseModel<UserEntity>.
     * Pick by the request type you hold.
     */
    BaseEntity bindWechat(WechatBindingRequestEntity wechatBindingRequestEntity);

    /**
     * The id is an int here and in removeContact.
     */
    BaseEntity deleteById(int id);

    /**
     * Returns the same BaseModel<UserEntity> shape as login, loginWithWechat and
     * bindPhoneToWechat, so one handler can read the user from any of them.
     */
    BaseModel<UserEntity> getUser();

    /**
     * Page and page size are both int; passing them swapped still compiles.
     */
    BaseModel<AlbumPagingEntity<AlbumEntity>> getAlbums(int page, int pageSize);

    /**
     * Longitude comes before latitude (sent as x and y). Both are doubles, so swapping them still
     * compiles.
     */
    BaseModel<BasePagingModel<ContentEntity>> getSignedUpEvents(int page, int pageSize, double longitude, double latitude);

    /**
     * The same as getSignedUpEvents except for the trailing int status.
     */
    BaseModel<BasePagingModel<ContentEntity>> getPublishedEvents(int page, int pageSize, double longitude, double latitude, int status);

    /**
     * Three ints with the album id first; getAlbumTemplates takes its albumId last instead, so the
     * two calls order their arguments differently.
     */
    BaseModel<AlbumPagingEntity<AlbumImageEntity>> getAlbumImages(int id, int page, int pageSize);

    /**
     * Four ints in the order recordType, cycle, page, pageSize; any permutation compiles, so the
     * order must be kept by hand.
     */
    BaseModel<AttendanceListEntity> getAttendanceList(int recordType, int cycle, int page, int pageSize);

    /**
     * saveAlbumImage and saveAlbum both wrap an Integer payload rather than an entity.
     */
    BaseModel<Integer> saveAlbumImage(AlbumImageSavingRequestEntity albumImageSavingRequestEntity);

    /**
     * moveAlbumImageUp, moveAlbumImageDown, deleteAlbum and deleteAlbumImage all take AlbumOperationEntity. Only
     * the method chosen separates them.
     */
    BaseModel moveAlbumImageUp(AlbumOperationEntity albumOperationEntity);

    BaseModel<Integer> saveAlbum(AlbumSavingRequestEntity albumSavingRequestEntity);

    /**
     * Raw BaseModel return: the payload, if any, has no declared type.
     */
    BaseModel selectAlbumTemplate(AlbumTemplateSelectingRequestEntity albumTemplateSelectingRequestEntity);

    BaseModel submitAttendance(AttendanceItemEntity attendanceItemEntity);

    /**
     * checkoutFree and joinGroupon share the same parameter and return types. checkout takes a
     * separate request type.
     */
    BaseModel<CheckoutEntity> checkoutFree(CheckoutFreeEntity checkoutFreeEntity);

    /**
     * Takes its own CheckoutRequestEntity yet returns the same BaseModel<CheckoutEntity> as
     * checkoutFree and joinGroupon, so one result handler serves all three.
     */
    BaseModel<CheckoutEntity> checkout(CheckoutRequestEntity checkoutRequestEntity);

    BaseModel<ShoppingDeductibleEntity> getShoppingDeductible(DedutionInfoEntity dedutionInfoEntity);

    /**
     * fetchShoppingCart and addToShoppingCart both return BaseModel<ShoppingCartEntity>, so the
     * cart after an add can be handled like a fetched cart.
     */
    BaseModel<ShoppingCartEntity> fetchShoppingCart(FetchShoppingCartRequestEntity fetchShoppingCartRequestEntity);

    /**
     * getInvitationContent returns the InvitationContentEntity type accepted here, so stored
     * content can be fetched, edited and resubmitted.
     */
    BaseModel<SaveInvitationEntity> saveInvitation(InvitationContentEntity invitationContentEntity);

    BaseModel uploadInvitationImages(InvitationImagesRequestEntity invitationImagesRequestEntity);

    BaseModel<UserEntity> login(LoginRequestEntity loginRequestEntity);

    BaseModel logout(LogoutRequestEntity logoutRequestEntity);

    /**
     * confirmReceipt and cancelOrderByCode both return CancleOrderEntity, but this takes an
     * OrderCodeEntity while cancelOrderByCode takes the code as a plain String.
     */
    BaseModel<CancleOrderEntity> confirmReceipt(OrderCodeEntity orderCodeEntity);

    BaseModel<OrderPayInfoEntity> getOrderPayInfo(OrderPayInfoRequestEntity orderPayInfoRequestEntity);

    BaseModel<OrderResponseEntity> createOrder(OrderRequestEntity orderRequestEntity);

    BaseModel<PayResponseEntity> pay(PayRequestEntity payRequestEntity);

    BaseModel<CouponEntity> redeemCoupon(RedeemCodeEntity redeemCodeEntity);

    /**
     * Takes and returns ReferenceEntity, the type getReference also returns.
     */
    BaseModel<ReferenceEntity> submitReference(ReferenceEntity referenceEntity);

    BaseModel checkShoppingCart(ShoppingCartCheckRequestEntity shoppingCartCheckRequestEntity);

    BaseModel<ShoppingCartEntity> addToShoppingCart(ShoppingCartRequestEntity shoppingCartRequestEntity);

    BaseModel<TokenResponseEntity> requestToken(TokenRequestEntity tokenRequestEntity);

    BaseModel updateUser(UserUpdatingRequestEntity userUpdatingRequestEntity);

    BaseModel<UserEntity> bindPhoneToWechat(WeChatBindingEntity weChatBindingEntity);

    BaseModel<UserEntity> loginWithWechat(WechatLoginRequestEntity wechatLoginRequestEntity);

    /**
     * The order code is a plain String here, as in deleteOrder and cancelOrderByCode, whereas
     * refundOrder and confirmReceipt wrap it in OrderCodeEntity.
     */
    BaseModel<OrderDetialEntity> getOrderDetail(String code);

    /**
     * Takes a page number but no page size, unlike the paged album, event and group-order calls;
     * customerId is a String.
     */
    BaseModel<List<CommentItemEntity>> getComments(String customerId, int page);

    BaseEntity refundOrder(OrderCodeEntity orderCodeEntity);

    BaseEntity deleteOrder(String orderCode);

    BaseModel<SettingEntity> getSettings();

    BaseModel<DeliveryAddressEntity> getAddress(int id);

    /**
     * type and status are both int, so swapping them still compiles.
     */
    BaseModel<InvitationEntity> getInvitations(int type, int status);

    /**
     * Argument order is page, pageSize, albumId; all three are int.
     */
    BaseModel<AlbumTemplatePagingEntity<AlbumTemplateEntity>> getAlbumTemplates(int page, int pageSize, int albumId);

    BaseModel moveAlbumImageDown(AlbumOperationEntity albumOperationEntity);

    BaseModel<CheckoutEntity> joinGroupon(CheckoutFreeEntity checkoutFreeEntity);

    BaseModel<PersonalEntity> getPersonal();

    BaseModel deleteAlbum(AlbumOperationEntity albumOperationEntity);

    BaseModel<CancleOrderEntity> cancelOrderByCode(String orderCode);

    BaseModel<CommentDetailEntity> getCommentDetail(int id);

    /**
     * getAllGroupOrders, getPendingGroupOrders, getSucceededGroupOrders and getFailedGroupOrders have the
     * same signature. Only the name tells them apart.
     */
    BaseModel<CollageOrderEntity> getAllGroupOrders(int page, int pageSize);

    BaseModel<List<AddressDetailEntity>> getAddresses();

    BaseModel deleteAlbumImage(AlbumOperationEntity albumOperationEntity);

    /**
     * The customer code is a String; the count comes back wrapped in ShopCartNumberEntity, not as
     * a bare number.
     */
    BaseModel<ShopCartNumberEntity> getCartCount(String customerCode);

    BaseModel<ContactsEntity> getContact(int id);

    BaseModel<CollageOrderEntity> getPendingGroupOrders(int page, int pageSize);

    /**
     * getOrderList, getPendingOrders, getToBeConfirmedOrders, getToBeCompletedOrders and getCompletedOrders
     * take no arguments. All return List<OrderListEntity>.
     */
    BaseModel<List<OrderListEntity>> getOrderList();

    /**
     * getRegistrations and getEventShareImages both take a String code; the latter returns a plain
     * list of Strings.
     */
    BaseModel<List<RegistrationEntity>> getRegistrations(String code);

    BaseEntity removeContact(int id);

    BaseModel<CollageOrderEntity> getSucceededGroupOrders(int page, int pageSize);

    BaseModel<List<OrderListEntity>> getPendingOrders();

    BaseModel<List<String>> getEventShareImages(String code);

    /**
     * Takes an int id and returns a raw BaseModel, whereas deleteById and removeContact return
     * BaseEntity.
     */
    BaseModel deleteInvitation(int id);

    BaseModel<CollageOrderEntity> getFailedGroupOrders(int page, int pageSize);

    BaseModel<List<OrderListEntity>> getToBeConfirmedOrders();

    BaseModel<InvitationContentEntity> getInvitationContent(int id);

    /**
     * Returns the same page type as getSignedUpEvents and getPublishedEvents but takes no
     * coordinates.
     */
    BaseModel<BasePagingModel<ContentEntity>> getFavorites(int page, int pageSize);

    BaseModel<List<OrderListEntity>> getToBeCompletedOrders();

    BaseModel<List<OrderListEntity>> getCompletedOrders();

    BaseModel<ReferenceEntity> getReference();

    BaseModel<List<ContactListEntity>> getContactList();

    /**
     * Takes no arguments, while bindWechat and bindPhoneToWechat each need a request entity.
     */
    BaseEntity unbindWechat();

}
