<p>您好，${username}：</p>
<p>请在${expiredTime}之前点击下面的链接完成邮箱绑定：</p>
<p><a href="${bindingLink}">${bindingLink}</a></p>
