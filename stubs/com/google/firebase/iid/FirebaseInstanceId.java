// Stand-in para o cliente de registro do Firebase Cloud Messaging, servico que nao pode ser usado aqui.
// Sem token ate que um seja emitido: getToken() responde null, como o real antes do registro.
package com.google.firebase.iid;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private static String token;

    public static FirebaseInstanceId getInstance()
    {
        return instance;
    }

    // Emite um token, como o servico faria ao registrar o aparelho
    public static void EmiteToken(String novo)
    {
        token = novo;
    }

    public String getToken()
    {
        return token;
    }
}
